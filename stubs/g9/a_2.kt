// Stand-in for the Kotlin runtime's suspension marker: hands on to Kotlin's own.
package g9

object a_2 {
    val COROUTINE_SUSPENDED: Any get() = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
}
