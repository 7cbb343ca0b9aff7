/*
 * Runs two caller paths under Robolectric and prints what comes out. One fetches a localized
 * string through a sink that prints success, error or not implemented; the other sets a text-input
 * client from a configuration that carries an editing state.
 */
package app

import android.view.View
import app.flutter.plugins.PlatformChannelAdapter
import bridge.DispatchHandler
import calls.CallEnvelope
import io.flutter.plugin.editing.TextInputPlugin
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import support.GroupedValues
import textinput.*

/** A caller's part for two jobs: a localized string and a text-input client. */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()
        val printer = object : ResultSink {
            override fun success(result: Any?) = println("string: $result")
            override fun error(code: String, message: String?, details: Any?) = println("error: $code")
            override fun notImplemented() = println("not implemented")
        }
        val arguments = JSONObject("""{"key": "app_name", "locale": "fr"}""")
        // The outer envelope's payload is the handler that reads resources from the app context;
        // the call envelope names the method and carries the key and locale as JSON.
        PlatformChannelAdapter(0, CallEnvelope("localization", DispatchHandler(0, context)))
            .getLocalizedString(CallEnvelope("Localization.getStringResource", arguments), printer)
        val plugin = TextInputPlugin(View(context))
        val state = EditingState("hello", 0, 5)
        // Client id 1; the editing state rides in the fourth slot of the grouped values.
        PlatformChannelAdapter(0, plugin).setTextInputClient(1, InputConfiguration(GroupedValues(null, null, null, state)))
        // Prints the plugin's input target, its editable's state and whether an input restart is
        // pending.
        println("target: ${plugin.inputTarget}, state: ${plugin.editable.state}, restart pending: ${plugin.restartInputPending}")
    }
}
