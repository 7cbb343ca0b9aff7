/*
 * An edit text view, a menu controller with a replaceable callback, and a menu host marker.
 */
package widget

import android.content.Context
import android.widget.EditText
import menu.MenuCallback
import menu.MenuModel

class EditTextView(context: Context) : EditText(context)

class ActionMenuController(val menu: MenuModel, var callback: MenuCallback?)

/** Marks a holder of menus. */
interface MenuHost
