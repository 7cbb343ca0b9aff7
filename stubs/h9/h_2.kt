// Stand-in for the Kotlin runtime's suspend-lambda base: a continuation that runs [f] when
// resumed and, unless [f] suspends, resumes its completion with the outcome.
package h9

import f9.e_2
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

abstract class h_2(arity: Int, private val completion: e_2?) : e_2 {

    override val context: CoroutineContext get() = completion!!.context

    open fun c(completion: e_2, value: Any?): e_2 =
        throw UnsupportedOperationException("create(Any?;Continuation) has not been overridden")

    /** Runs one step; a failure arrives as the boxed [Result], which y5.f0_2.b throws. */
    abstract fun f(result: Any?): Any?

    final override fun resumeWith(result: Result<Any?>) {
        val outcome = try {
            val value = f(if (result.isSuccess) result.getOrNull() else result)
            if (value === COROUTINE_SUSPENDED) return
            Result.success(value)
        } catch (e: Throwable) {
            Result.failure(e)
        }
        completion!!.resumeWith(outcome)
    }
}
