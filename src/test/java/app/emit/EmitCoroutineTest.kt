/*
 * Drives one versioned write by calling its coroutine body directly with hand-made continuations.
 * It covers a write that finishes at once, one that suspends and is resumed, and one that fails.
 * The suspending writer parks its continuation in pending and returns COROUTINE_SUSPENDED, so a
 * test can resume it later.
 */
package app.emit

import kotlin.coroutines.*
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import org.junit.Assert.*
import org.junit.Test

/**
 * JUnit makes a new instance for each test, so store, holder, outcome and pending start fresh
 * every time.
 */
class EmitCoroutineTest {
    private val store = VersionedStore()
    private val holder = kotlin.jvm.internal.Ref.IntRef()
    private var outcome: Result<Any?>? = null
    /**
     * Records the final result, which arrives only when a suspended write resumes.
     */
    private val completion = Continuation<Any?>(EmptyCoroutineContext) { outcome = it }
    private var pending: Continuation<Any?>? = null
    private val suspending = Writer { _, continuation -> pending = continuation; COROUTINE_SUSPENDED }

    private fun write(payload: Any?, notify: Boolean, writer: Writer) =
        EmitCoroutine(holder, store, payload, notify, null).invoke(writer, completion)

    @Test
    fun writesBumpTheVersionAndFillTheCache() {
        val written = ArrayList<Any?>()
        val writer = Writer { payload, _ -> written.add(payload) }
        // Unit rather than COROUTINE_SUSPENDED means the write ended at once; the completion is
        // then never called, so outcome stays null.
        assertEquals(Unit, write("a", true, writer))
        assertEquals(1, holder.element)
        assertEquals(listOf("a"), written)
        // The snapshot holds the payload, its hashCode and the bumped version 1.
        assertEquals(Snapshot("a", "a".hashCode(), 1), store.cache.latest)
        assertNull(outcome)
    }

    @Test
    fun aSuspendedWriteFinishesOnResumeWithoutASecondBump() {
        assertSame(COROUTINE_SUSPENDED, write(null, true, suspending))
        assertNull(store.cache.latest)
        // Resuming finishes the step; the counter still reads 1, so the bump happened once.
        pending!!.resume(Unit)
        assertEquals(1, store.versionTracker().counter.value.get())
        // A null payload hashes to 0.
        assertEquals(Snapshot(null, 0, 1), store.cache.latest)
        assertEquals(Result.success<Any?>(Unit), outcome)
    }

    @Test
    fun aFailedWriteFailsTheCompletionAndNotifyFalseLeavesTheCache() {
        write("x", true, suspending)
        val error = IllegalStateException("disk full")
        // The failure reaches the completion unchanged, and the cache stays empty.
        pending!!.resumeWith(Result.failure(error))
        assertSame(error, outcome!!.exceptionOrNull())
        assertNull(store.cache.latest)
        write("y", false) { _, _ -> Unit }
        // 2, because the failed write of x already counted one; with notify false the cache stays
        // empty.
        assertEquals(2, holder.element)
        assertNull(store.cache.latest)
    }
}
