// Stand-in for the embedding's background task queue: runs work in order on its own thread.
package io.flutter.plugin.common

import java.util.concurrent.Executors

class TaskQueue {
    private val executor = Executors.newSingleThreadExecutor { Thread(it).apply { isDaemon = true } }

    fun dispatch(work: Runnable) {
        executor.execute(work)
    }
}
