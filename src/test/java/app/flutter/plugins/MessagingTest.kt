/*
 * Checks the messaging side of the platform channel adapter under Robolectric. The tests cover
 * routing binary messages to channel handlers, directly or on a task queue, and the channels set
 * up on a messenger. They also cover accessibility messages reaching a view, localized strings
 * from app resources, and permission results turned into sink calls.
 */
package app.flutter.plugins

import android.view.View
import android.view.accessibility.*
import android.widget.FrameLayout
import bridge.DispatchHandler
import calls.CallEnvelope
import consumer.ValueConsumer
import embedding.*
import io.flutter.embedding.engine.systemchannels.AccessibilityChannel
import io.flutter.view.*
import java.nio.ByteBuffer
import java.util.concurrent.*
import messaging.*
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import support.GroupedValues
import textinput.ResultSink

@RunWith(RobolectricTestRunner::class)
class MessagingTest {
    /**
     * The Robolectric application, whose resources give app_name in a default and a French form.
     */
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Logs each call as one line, "success <result>", "error <code>" or "notImplemented", so a
     * test can compare the whole sequence.
     */
    private class RecordingSink : ResultSink {
        val calls = ArrayList<String>()
        override fun success(result: Any?) { calls.add("success $result") }
        override fun error(code: String, message: String?, details: Any?) { calls.add("error $code") }
        override fun notImplemented() { calls.add("notImplemented") }
    }

    @Test
    fun messengerHandsMessagesToTheChannelsHandler() {
        val adapter = PlatformChannelAdapter(0, MessageDispatcher())
        val message = ByteBuffer.wrap(byteArrayOf(1))
        val replies = ArrayList<ByteBuffer?>()
        var handled = 0
        // Counts calls and echoes the message back through the reply.
        adapter.sendChannelMessage("echo", BinaryHandler { m, reply -> handled++; reply.reply(m) })
        adapter.sendBinaryMessageWithReply("echo", message) { replies.add(it) }
        // Sent without a reply, it still reaches the handler, so handled is 2 while replies holds
        // only the first echo.
        adapter.sendBinaryMessage("echo", message)
        assertEquals(2, handled)
        var handlerThread: Thread? = null
        val done = CountDownLatch(1)
        val queue = adapter.createTaskQueue(TaskQueueOptions())
        // With a task queue the handler runs on another thread; the latch waits up to five seconds
        // for its reply.
        adapter.sendChannelMessageWithReply("queued", BinaryHandler { m, reply -> handlerThread = Thread.currentThread(); reply.reply(m) }, queue)
        adapter.sendBinaryMessageWithReply("queued", message) { replies.add(it); done.countDown() }
        assertTrue(done.await(5, TimeUnit.SECONDS))
        // handlerThread is written on the queue's thread; countDown happens before await returns,
        // which makes that write visible here.
        assertNotSame(Thread.currentThread(), handlerThread)
        // Null clears echo's handler, so the next send is answered with null.
        adapter.sendChannelMessage("echo", null)
        adapter.sendBinaryMessageWithReply("echo", message) { replies.add(it) }
        // Two echoes, then the null from the cleared channel.
        assertEquals(listOf(message, message, null), replies)
    }

    @Test
    fun channelsRegisterTheMouseCursorHandlerAndHoldTheKeyEventChannel() {
        val executor = ExecutorMessenger()
        var earlier = 0
        // An earlier handler on the mouse-cursor channel.
        executor.sendChannelMessage("flutter/mousecursor", BinaryHandler { _, reply -> earlier++; reply.reply(null) })
        // Constructing the adapter replaces that handler, so earlier stays 0 and the reply is
        // null.
        PlatformChannelAdapter(executor)
        val replies = ArrayList<ByteBuffer?>()
        executor.sendBinaryMessageWithReply("flutter/mousecursor", ByteBuffer.allocate(1)) { replies.add(it) }
        assertEquals(0, earlier)
        assertEquals(listOf<ByteBuffer?>(null), replies)
        // The upcast only changes the static type, which decides the constructor overload; this
        // adapter's target groups the key-event channel's messenger, name and codec.
        val keyEvents = PlatformChannelAdapter(executor as Messenger).target
        assertEquals(GroupedValues(executor, "flutter/keyevent", KeyEventCodec.INSTANCE, null), keyEvents)
    }

    @Test
    fun accessibilityMessagesReachTheViewAndBridgeWithOneReplyEach() {
        // Turns accessibility on through the Robolectric shadow so that events are sent at all.
        shadowOf(context.getSystemService(AccessibilityManager::class.java)).setEnabled(true)
        val sent = ArrayList<Int>()
        // The parent records the type of each event a child asks it to send.
        val parent = object : FrameLayout(context) {
            override fun requestSendAccessibilityEvent(child: View, event: AccessibilityEvent): Boolean {
                sent.add(event.eventType)
                return true
            }
        }
        val view = View(context)
        parent.addView(view)
        // The channel's handler is built over a bridge for the view.
        val channel = AccessibilityChannel().apply { handler = AccessibilityMessageHandler(AccessibilityBridge(view)) }
        val adapter = PlatformChannelAdapter(0, channel)
        val replies = ArrayList<Any?>()
        val reply = CallEnvelope("reply", ValueConsumer { replies.add(it) })
        // Each message has a type, node 7 and a data map holding a message text.
        fun send(type: String) = adapter.handleAccessibilityMessage(
            hashMapOf("type" to type, "nodeId" to 7, "data" to hashMapOf("message" to "hello")), reply)
        listOf("announce", "tap", "longPress", "focus", "tooltip", "unknown").forEach(::send)
        // Four of the six messages lead to an event; the other two send none.
        assertEquals(listOf(AccessibilityEvent.TYPE_ANNOUNCEMENT, 1, 2, 8), sent)
        channel.handler = null
        // With the handler cleared, a tap sends no event.
        send("tap")
        assertEquals(4, sent.size)
        // Every call replies once with null, handled or not: six plus one makes seven.
        assertEquals(List(7) { null }, replies)
    }

    @Test
    fun localizedStringAnswersFromTheAppsResources() {
        val sink = RecordingSink()
        val adapter = PlatformChannelAdapter(0, CallEnvelope("localization", DispatchHandler(0, context)))
        fun call(method: String, arguments: String) = adapter.getLocalizedString(CallEnvelope(method, JSONObject(arguments)), sink)
        // With no locale, the default string comes back.
        call("Localization.getStringResource", """{"key": "app_name"}""")
        call("Localization.getStringResource", """{"key": "app_name", "locale": "fr"}""")
        // A key with no resource gives success with null, since its lookup id is 0.
        call("Localization.getStringResource", """{"key": "no_such_string"}""")
        // Any other method is not implemented.
        call("Localization.other", """{"key": "app_name"}""")
        // This call without a key and the next one with a null payload add one error entry between
        // them.
        call("Localization.getStringResource", "{}")
        PlatformChannelAdapter(0, CallEnvelope("localization", null))
            .getLocalizedString(CallEnvelope("Localization.getStringResource", JSONObject("""{"key": "app_name"}""")), sink)
        assertEquals(listOf("success Platform Adapters", "success Adaptateurs de plateforme", "success null",
            "notImplemented", "error error"), sink.calls)
    }

    @Test
    fun permissionResultIsReportedByCode() {
        val sink = RecordingSink()
        val adapter = PlatformChannelAdapter(0, sink)
        // null reports true, DENIED reports false, PENDING is an error under its own code, and any
        // other value is the generic error.
        listOf(null, "MOBILE_SCANNER_CAMERA_PERMISSION_DENIED", "MOBILE_SCANNER_CAMERA_PERMISSION_REQUEST_PENDING", "OTHER")
            .forEach(adapter::reportPermissionResult)
        assertEquals(listOf("success true", "success false", "error MOBILE_SCANNER_CAMERA_PERMISSION_REQUEST_PENDING",
            "error MOBILE_SCANNER_GENERIC_ERROR"), sink.calls)
    }
}
