package app.emit

import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation

/** A store with one version counter; its cache keeps the latest snapshot. */
class VersionedStore {
    class VersionTracker {
        val counter: Lazy<AtomicInteger> = lazy { AtomicInteger() }
    }

    class Cache {
        @Volatile
        var latest: Snapshot? = null
            private set

        fun update(snapshot: Snapshot) {
            latest = snapshot
        }
    }

    private val tracker = VersionTracker()
    val cache = Cache()

    fun versionTracker(): VersionTracker = tracker
}

data class Snapshot(val payload: Any?, val hash: Int, val version: Int)

/** Returns COROUTINE_SUSPENDED when it suspends, then resumes [continuation]. */
fun interface Writer {
    fun write(payload: Any?, continuation: Continuation<Any?>): Any?
}
