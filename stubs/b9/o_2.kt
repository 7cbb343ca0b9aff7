// Stand-in for the Kotlin runtime's Unit holder: hands on to kotlin.Unit.
package b9

object o_2 {
    @JvmField
    val a: Unit = Unit
}
