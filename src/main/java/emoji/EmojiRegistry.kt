/*
 * Keeps one process-wide emoji registry, created with the companion and reached through get(); its
 * load state starts as loading, and a read-write lock guards its callback set.
 */
package emoji

import java.util.concurrent.locks.ReentrantReadWriteLock

/** The process's one emoji registry; [lock] guards [initCallbacks]. */
class EmojiRegistry private constructor() {
    val lock = ReentrantReadWriteLock()
    val initCallbacks = HashSet<Any?>()
    /**
     * Volatile so a load state written on one thread is seen on others without taking the lock.
     */
    @Volatile
    @JvmField
    var loadState = LOAD_STATE_LOADING

    fun getLoadState(): Int = loadState

    companion object {
        const val LOAD_STATE_LOADING = 0
        const val LOAD_STATE_LOADED = 1
        private val instance = EmojiRegistry()

        @JvmStatic
        fun get(): EmojiRegistry = instance
    }
}
