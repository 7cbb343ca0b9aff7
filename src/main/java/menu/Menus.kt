/*
 * Closable menus whose submenus find the root by walking up their parents, plus route callbacks.
 */
package menu

open class MenuModel {
    var isClosed = false
        private set

    open fun getRootMenu(): MenuModel = this

    /**
     * Sets the flag whatever the argument; nothing here ever clears it again.
     */
    fun close(allMenusAreClosing: Boolean) {
        isClosed = true
    }
}

/** A submenu's root is its parent's root. */
class SubMenuModel(val parentMenu: MenuModel, val item: Any?) : MenuModel() {
    /**
     * Recurses up the parents, so every submenu in a chain gives the same top menu.
     */
    override fun getRootMenu(): MenuModel = parentMenu.getRootMenu()
}

interface MenuCallback {
    fun notifyRouteChanged(menu: MenuModel, allMenusAreClosing: Boolean)
    fun handleRoute(key: MenuModel): Boolean
}
