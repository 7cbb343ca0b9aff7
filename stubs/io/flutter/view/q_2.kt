// Stand-in for the Flutter embedding's accessibility bridge over the root view.
package io.flutter.view

import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

class q_2(@JvmField val a: View) {

    /** An event of [eventType] for the virtual node [id] of the root view. */
    fun d(id: Int, eventType: Int): AccessibilityEvent =
        AccessibilityEvent(eventType).apply {
            packageName = a.context.packageName
            setSource(a, id)
        }

    /** Sends an event of [eventType] for node [id] when accessibility is on. */
    fun g(id: Int, eventType: Int) {
        if (a.context.getSystemService(AccessibilityManager::class.java)!!.isEnabled) h(d(id, eventType))
    }

    fun h(event: AccessibilityEvent) {
        a.parent?.requestSendAccessibilityEvent(a, event)
    }
}
