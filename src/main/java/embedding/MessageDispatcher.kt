package embedding

import app.flutter.plugins.PlatformChannelAdapter
import io.flutter.plugin.common.TaskQueue
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import messaging.BinaryHandler
import messaging.BinaryReply
import messaging.Messenger
import messaging.TaskQueueOptions

class MessageDispatcher {
    private class Entry(val handler: BinaryHandler, val queue: TaskQueue?)

    private val handlers = ConcurrentHashMap<String, Entry>()

    /** Sets [channel]'s handler, run on [queue] when given; null clears it. */
    fun sendChannelMessageWithReply(channel: String, handler: BinaryHandler?, queue: TaskQueue?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = Entry(handler, queue)
    }

    /** Hands [message] to [channel]'s handler; with none, [reply] gets null. */
    fun sendBinaryMessageWithReply(channel: String, message: ByteBuffer?, reply: BinaryReply?) {
        val entry = handlers[channel]
        if (entry == null) {
            reply?.reply(null)
            return
        }
        val work = Runnable { entry.handler.onMessage(message, reply ?: BinaryReply {}) }
        if (entry.queue != null) entry.queue.dispatch(work) else work.run()
    }

    fun createTaskQueue(options: TaskQueueOptions): TaskQueue = TaskQueue()
}

/** The messenger that channels use. */
class ExecutorMessenger : Messenger by PlatformChannelAdapter(0, MessageDispatcher())
