// Stand-in for the Flutter embedding's holder of the accessibility bridge.
package io.flutter.view

class b_2(@JvmField val a: q_2)
