// Stand-in for the Kotlin runtime's state-machine error helper.
package aa

object g1_2 {
    @JvmStatic
    fun m(message: String): Nothing = throw IllegalStateException(message)
}
