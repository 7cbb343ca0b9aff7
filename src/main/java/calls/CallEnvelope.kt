package calls

import consumer.ValueConsumer

/** A call's name and payload; [reply] hands a value to the ValueConsumer in the payload. */
class CallEnvelope(val name: Any?, val payload: Any?) {
    fun reply(value: Any?) = (payload as ValueConsumer).accept(value)
}
