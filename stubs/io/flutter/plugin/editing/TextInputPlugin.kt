// Stand-in for the Flutter embedding's text-input plugin, built on the view it serves.
package io.flutter.plugin.editing

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager
import targets.TargetPair
import textinput.EditingState
import textinput.InputConfiguration

class TextInputPlugin(@JvmField val view: View) {
    @JvmField val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    @JvmField var inputTarget = TargetPair(0, InputTargetType.FRAMEWORK_CLIENT)
    @JvmField var configuration: InputConfiguration? = null
    @JvmField var editable = ListenableEditingState(null, view)
    @JvmField var restartInputPending = false
    @JvmField var inputConnectionLocked = false
    @JvmField var lastInputConnection: Any? = null
    @JvmField var lastClientRect: Rect? = null
    @JvmField var lastKnownEditingState: EditingState? = null

    // The host has no autofill session here.
    fun notifyViewExited() {}

    /**
     * Ignores the configuration, unlike Flutter's plugin, which records its autofill fields.
     */
    fun updateAutofillConfiguration(configuration: InputConfiguration) {}
}
