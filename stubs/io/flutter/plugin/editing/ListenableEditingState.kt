// Stand-in for the Flutter embedding's listenable editing state.
package io.flutter.plugin.editing

import android.view.View
import textinput.EditingState

class ListenableEditingState(var state: EditingState?, val view: View) {
    val listeners = ArrayList<Any>()

    fun addEditingStateListener(listener: Any) {
        listeners.add(listener)
    }

    fun removeEditingStateListener(listener: Any) {
        listeners.remove(listener)
    }

    /**
     * Only stores it; Flutter's version also notifies listeners.
     */
    fun setEditingState(state: EditingState) {
        this.state = state
    }
}
