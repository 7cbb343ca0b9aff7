// Stand-in for the accessibility channel's holder: Q is the bridge holder, or null.
package androidx.lifecycle

class c1_2 {
    @JvmField
    var Q: Any? = null
}
