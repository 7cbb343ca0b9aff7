package flowops

import flow.ValueCollector
import flow.ValueFlow

/** A flow of the given values, in order. */
class SourceFlow(private val values: List<Any?>) : ValueFlow {
    override suspend fun emit(collector: ValueCollector) {
        for (value in values) collector.emit(value)
    }
}
