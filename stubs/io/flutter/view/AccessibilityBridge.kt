// Stand-in for the Flutter embedding's accessibility bridge over the root view.
package io.flutter.view

import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

class AccessibilityBridge(@JvmField val rootAccessibilityView: View) {

    /** An event of [eventType] for the virtual node [id] of the root view. */
    fun obtainAccessibilityEvent(id: Int, eventType: Int): AccessibilityEvent =
        AccessibilityEvent(eventType).apply {
            packageName = rootAccessibilityView.context.packageName
            setSource(rootAccessibilityView, id)
        }

    /** Sends an event of [eventType] for node [id] when accessibility is on. */
    fun sendAccessibilityEvent(id: Int, eventType: Int) {
        if (rootAccessibilityView.context.getSystemService(AccessibilityManager::class.java)!!.isEnabled) sendAccessibilityEvent(obtainAccessibilityEvent(id, eventType))
    }

    fun sendAccessibilityEvent(event: AccessibilityEvent) {
        rootAccessibilityView.parent?.requestSendAccessibilityEvent(rootAccessibilityView, event)
    }
}
