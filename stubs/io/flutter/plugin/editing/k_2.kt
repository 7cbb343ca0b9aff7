// Stand-in for the Flutter embedding's text-input plugin, built on the view it serves.
package io.flutter.plugin.editing

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager
import targets.TargetPair
import textinput.EditingState
import textinput.InputConfiguration

class k_2(@JvmField val a: View) {
    @JvmField val b = a.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    @JvmField var e = TargetPair(0, j.FRAMEWORK_CLIENT)
    @JvmField var f: InputConfiguration? = null
    @JvmField var h = g_2(null, a)
    /** Input restart pending. */
    @JvmField var i = false
    /** Platform-view input connection locked. */
    @JvmField var p = false
    @JvmField var j_2: Any? = null
    @JvmField var m: Rect? = null
    @JvmField var o: EditingState? = null

    // Autofill hooks (view left; new configuration): the host has no autofill session here.
    fun c() {}

    fun d(configuration: InputConfiguration) {}
}
