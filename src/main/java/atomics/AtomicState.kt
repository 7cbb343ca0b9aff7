/*
 * Holds one value for atomic updates through the shared updater, which finds the field by the name
 * "value".
 */
package atomics

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class AtomicState(@Volatile @JvmField var value: Any?) {
    companion object {
        @JvmField
        val updater: AtomicReferenceFieldUpdater<AtomicState, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(AtomicState::class.java, Any::class.java, "value")
    }
}
