// Stand-in for the Flutter embedding's listenable editing state.
package io.flutter.plugin.editing

import android.view.View
import textinput.EditingState

class g_2(var state: EditingState?, val view: View) {
    val listeners = ArrayList<Any>()

    fun a(listener: Any) {
        listeners.add(listener)
    }

    fun e(listener: Any) {
        listeners.remove(listener)
    }

    fun f(state: EditingState) {
        this.state = state
    }
}
