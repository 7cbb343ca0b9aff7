/*
 * Passes each emitted value straight on to the wrapped collector.
 */
package bridge

import flow.ValueCollector

class CollectorWrapper(private val collector: ValueCollector, variant: Int) : ValueCollector {
    override suspend fun emit(value: Any?) = collector.emit(value)
}
