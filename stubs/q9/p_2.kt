// Stand-in for the Kotlin runtime's mutable int reference.
package q9

class p_2 {
    @JvmField
    var H: Int = 0
}
