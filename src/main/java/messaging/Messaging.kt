/*
 * The binary messaging contract: a handler gets a buffer and a reply to answer through. A
 * messenger takes channel handlers with or without a task queue, sends messages with or without a
 * reply callback, and makes task queues. A channel ties a name and a codec to a messenger,
 * accessibility and localized-string calls arrive as envelopes, and each codec has a single
 * instance.
 */
package messaging

import calls.CallEnvelope
import io.flutter.plugin.common.TaskQueue
import java.nio.ByteBuffer
import textinput.ResultSink

fun interface BinaryReply {
    fun reply(reply: ByteBuffer?)
}

fun interface BinaryHandler {
    fun onMessage(message: ByteBuffer?, reply: BinaryReply)
}

class TaskQueueOptions

interface Messenger {
    fun sendChannelMessage(channel: String, handler: BinaryHandler?)
    fun sendChannelMessageWithReply(channel: String, handler: BinaryHandler?, queue: TaskQueue?)
    fun sendBinaryMessage(channel: String, message: ByteBuffer?)
    fun sendBinaryMessageWithReply(channel: String, message: ByteBuffer?, reply: BinaryReply?)
    fun createTaskQueue(options: TaskQueueOptions): TaskQueue
}

interface IncomingMessageHandler {
    fun handleAccessibilityMessage(method: Any?, result: CallEnvelope)
}

interface MethodHandler {
    fun getLocalizedString(call: CallEnvelope, result: ResultSink)
}

/** A named channel on a messenger; [codec] is how its messages are encoded. */
class MessageChannel(val messenger: Messenger, val name: String, val codec: Any) {
    fun setHandler(handler: BinaryHandler?) = messenger.sendChannelMessage(name, handler)
}

class MouseCursorCodec private constructor() {
    companion object {
        @JvmField
        val INSTANCE = MouseCursorCodec()
    }
}

class KeyEventCodec private constructor() {
    companion object {
        @JvmField
        val INSTANCE = KeyEventCodec()
    }
}
