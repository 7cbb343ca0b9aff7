// Stand-in for the Flutter embedding's handler of accessibility messages: it holds the bridge.
package io.flutter.view

class AccessibilityMessageHandler(@JvmField val bridge: AccessibilityBridge)
