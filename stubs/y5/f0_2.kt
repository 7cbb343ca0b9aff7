// Stand-in for the Kotlin runtime's throwOnFailure: throws the failure that h9.h_2 hands to f.
package y5

object f0_2 {
    @JvmStatic
    fun b(result: Any?) {
        if (result is Result<*>) result.getOrThrow()
    }
}
