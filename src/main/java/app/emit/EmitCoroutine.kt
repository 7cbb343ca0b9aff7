package app.emit

import coroutines.SuspendLambda
import coroutines.throwOnFailure
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.jvm.internal.Ref.IntRef

/**
 * Suspend lambda that bumps the owner's version counter, stores the new version in holder, writes
 * payload through the writer it is invoked with and, when notify is set, puts a Snapshot into the
 * owner's cache.
 */
class EmitCoroutine(
    val holder: IntRef,
    val owner: VersionedStore,
    val payload: Any?,
    val notify: Boolean,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), (Any?, Any?) -> Any? {

    /**
     * Each call builds a fresh instance sharing holder, owner, payload and notify; the writer
     * argument waits in savedWriter until stage 0 reads it.
     */
    override fun create(completion: Continuation<Any?>, value: Any?): Continuation<Any?> =
        EmitCoroutine(holder, owner, payload, notify, completion).also { it.savedWriter = value }

    var currentHolder: IntRef? = null
    /**
     * Any value other than 0, 1 or 2 makes invokeSuspend throw.
     */
    var stage = 0
    var savedWriter: Any? = null

    override fun invokeSuspend(result: Any?): Any? {
        var curResult = result
        // Stage 0 falls through into the write; stage 1 resumes after the version bump.
        run stages@{
            val nextHolder: IntRef?
            val writer: Writer?
            when (this.stage) {
                0 -> {
                    throwOnFailure(curResult)
                    writer = this.savedWriter as Writer?
                    val tracker = owner.versionTracker()
                    savedWriter = writer
                    currentHolder = holder

                    stage = 1
                    // incrementAndGet returns the value after the increment, so a counter at 4
                    // yields 5, which is then stored in holder.element.
                    curResult = (tracker.counter.value as AtomicInteger).incrementAndGet()
                    nextHolder = holder
                }
                1 -> {
                    nextHolder = currentHolder
                    writer = savedWriter as Writer?
                    throwOnFailure(curResult)
                }
                2 -> {
                    throwOnFailure(curResult)
                    return@stages
                }
                else -> {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }

            // Both stage 0 and stage 1 reach here with the new version in curResult.
            nextHolder!!.element = (curResult as Number).toInt()
            savedWriter = null
            currentHolder = null

            // Set before the write so that a resume after suspension goes straight to stage 2 and
            // does not bump the version again.
            stage = 2
            if (writer!!.write(payload, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
        }

        if (notify) {
            // A null payload hashes to 0.
            owner.cache.update(Snapshot(payload, payload?.hashCode() ?: 0, holder.element))
        }

        return Unit
    }

    override fun invoke(value: Any?, completion: Any?): Any? {
        val writer = value as Writer?
        val continuation = completion as Continuation<Any?>
        // The fresh instance starts at stage 0 with Unit as its result, so throwOnFailure passes.
        return (create(continuation, writer) as EmitCoroutine).invokeSuspend(Unit)
    }
}
