// Stand-in for the Kotlin runtime's suspend-lambda base, which Kotlin code can't extend: a
// continuation that runs [invokeSuspend] when resumed and, unless it suspends, resumes its
// completion with the outcome.
package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

abstract class SuspendLambda(arity: Int, private val completion: Continuation<Any?>?) : Continuation<Any?> {

    override val context: CoroutineContext get() = completion!!.context

    open fun create(completion: Continuation<Any?>, value: Any?): Continuation<Any?> =
        throw UnsupportedOperationException("create(Any?;Continuation) has not been overridden")

    /** Runs one step; a failure arrives as the boxed [Result], which [throwOnFailure] throws. */
    abstract fun invokeSuspend(result: Any?): Any?

    final override fun resumeWith(result: Result<Any?>) {
        val outcome = try {
            val value = invokeSuspend(if (result.isSuccess) result.getOrNull() else result)
            if (value === COROUTINE_SUSPENDED) return
            Result.success(value)
        } catch (e: Throwable) {
            Result.failure(e)
        }
        completion!!.resumeWith(outcome)
    }
}

/** Throws the failure that [SuspendLambda] hands to invokeSuspend. */
fun throwOnFailure(result: Any?) {
    if (result is Result<*>) result.getOrThrow()
}
