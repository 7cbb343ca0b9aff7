package app.emit

import aa.g1_2
import b9.o_2
import f9.e_2
import g9.a_2
import h9.h_2
import p9.p_2
import y5.f0_2
import java.util.concurrent.atomic.AtomicInteger

class EmitCoroutine(
    val holder: q9.p_2,
    val owner: VersionedStore,
    val payload: Any?,
    val notify: Boolean,
    completion: e_2?,
) : h_2(2, completion), p_2 {

    override fun c(completion: e_2, value: Any?): e_2 =
        EmitCoroutine(holder, owner, payload, notify, completion).also { it.handler = value }

    var currentHolder: q9.p_2? = null
    var stage = 0
    var handler: Any? = null

    override fun f(result: Any?): Any? {
        val GL = a_2.COROUTINE_SUSPENDED
        var curResult = result
        // Stage 0 falls through into the write; stage 1 resumes after the version bump.
        run stages@{
            val nextHolder: q9.p_2?
            val writer: Writer?
            when (this.stage) {
                0 -> {
                    f0_2.b(curResult)
                    writer = this.handler as Writer?
                    val tracker = owner.versionTracker()
                    handler = writer
                    currentHolder = holder

                    // Stage is set before the increment so that a resumption lands in stage 1,
                    // with the result taken as the new version.
                    stage = 1
                    curResult = (tracker.counter.value as AtomicInteger).incrementAndGet()
                    nextHolder = holder
                }
                1 -> {
                    nextHolder = currentHolder
                    writer = handler as Writer?
                    f0_2.b(curResult)
                }
                2 -> {
                    f0_2.b(curResult)
                    return@stages
                }
                else -> {
                    g1_2.m("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }

            // The incremented counter becomes holder's version, which the snapshot below reads.
            nextHolder!!.H = (curResult as Number).toInt()
            handler = null
            currentHolder = null

            // Set before the write so that a resume after suspension goes to stage 2 and never
            // bumps the version twice.
            stage = 2
            if (writer!!.write(payload, this) === GL) return GL
        }

        if (notify) {
            // A null payload hashes to 0.
            owner.cache.update(Snapshot(payload, payload?.hashCode() ?: 0, holder.H))
        }

        return o_2.a
    }

    override fun invoke(value: Any?, completion: Any?): Any? {
        val handler = value as Writer?
        val continuation = completion as e_2
        // Each call gets a fresh instance, so stage and fields start clean.
        return (c(continuation, handler) as EmitCoroutine).f(o_2.a)
    }
}
