package flow

interface ValueCollector {
    suspend fun emit(value: Any?)
}

/** A flow that emits its values into a collector. */
interface ValueFlow {
    suspend fun emit(collector: ValueCollector)
}
