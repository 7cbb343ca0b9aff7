// Stand-in for the Flutter embedding's accessibility channel: its handler, or null.
package io.flutter.embedding.engine.systemchannels

import io.flutter.view.AccessibilityMessageHandler

class AccessibilityChannel {
    @JvmField
    var handler: AccessibilityMessageHandler? = null
}
