// Stand-in for the embedding's background task queue: runs work in order on its own thread.
package androidx.fragment.app

import java.util.concurrent.Executors

class d1_2 {
    private val executor = Executors.newSingleThreadExecutor { Thread(it).apply { isDaemon = true } }

    fun dispatch(work: Runnable) {
        executor.execute(work)
    }
}
