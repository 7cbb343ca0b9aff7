/*
 * Robolectric tests that build PlatformChannelAdapter around different targets, chosen by a
 * leading number or by the kinds of objects passed in, then check the targets' visible state. The
 * targets include a platform-view controller, a menu controller, a completion source and a remote
 * call. Results are read from stub counters, ShadowLog entries per tag and the stubbed remote
 * service. The tests share only the application context, but b_2.calls is a process-wide counter,
 * so it is compared as a difference.
 */
package app.flutter.plugins

import android.content.*
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.profileinstaller.ProfileInstallReceiver
import com.google.android.gms.common.internal.RemoteService
import io.flutter.plugin.platform.PlatformViewsController2
import java.io.IOException
import menu.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLog
import remote.*
import tasks.CompletionSource
import widget.ActionMenuController

@RunWith(RobolectricTestRunner::class)
class PlatformTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun disposePlatformViewDropsTheIdAndLogsUnknownOnes() {
        // Both ids are registered, but only id 1 has a view, so disposing id 2 is the unknown
        // case.
        val controller = PlatformViewsController2().apply { viewIds.addAll(listOf(1, 2)); platformViews[1] = View(context) }
        val adapter = PlatformChannelAdapter(0, controller)
        // Read before the calls because the counter in the stub object keeps growing across tests.
        val calls = com.facebook.appevents.b_2.calls
        adapter.disposePlatformView(1)
        adapter.disposePlatformView(2)
        assertTrue(controller.viewIds.isEmpty())
        // Across both disposals the counter rises by exactly one.
        assertEquals(calls + 1, com.facebook.appevents.b_2.calls)
        // single() also fails if this tag got any other message, so disposing id 1 must log
        // nothing here.
        assertEquals("Disposing unknown platform view with id: 2", ShadowLog.getLogsForTag("PlatformViewsController2").single().msg)
    }

    @Test
    fun menuRoutingClosesTheRootAndAsksTheCallback() {
        val root = MenuModel()
        // Two levels deep: "b" hangs under "a", which hangs under root.
        val subMenu = SubMenuModel(SubMenuModel(root, "a"), "b")
        val heard = ArrayList<String>()
        val callback = object : MenuCallback {
            // Records root.isClosed when the notification arrives, so "closed true" proves the
            // root was already closed.
            override fun notifyRouteChanged(menu: MenuModel, allMenusAreClosing: Boolean) { heard.add("closed ${root.isClosed}") }
            override fun handleRoute(key: MenuModel): Boolean { heard.add("route"); return key === subMenu }
        }
        val adapter = PlatformChannelAdapter(0, ActionMenuController(root, callback))
        adapter.notifyRouteChanged(subMenu, true)
        assertFalse(adapter.handleRoute(root))
        assertTrue(adapter.handleRoute(subMenu))
        // A submenu built with a null second argument makes handleRoute throw.
        assertThrows(NullPointerException::class.java) { adapter.handleRoute(SubMenuModel(root, null)) }
        // Only one "route" entry across the handleRoute calls, so only one of them reaches the
        // callback.
        assertEquals(listOf("closed true", "route"), heard)
    }

    @Test
    fun remoteCallReachesTheServiceWhoseAnswerCompletesTheTask() {
        val service = RemoteService("remote.IService", ServiceRequest.CREATOR)
        val source = CompletionSource()
        // The proxy's descriptor must match the one the service enforces, or
        // Binder.enforceInterface throws.
        PlatformChannelAdapter(ServiceApi(), ServiceRequest()).accept(ServiceClient(ServiceProxy(service, "remote.IService")), source)
        assertTrue(service.lastRequest is ServiceRequest)
        // The stub service answers on the callback binder after reading the request, which is what
        // completes the task.
        assertTrue(source.task.isComplete)
    }

    @Test
    fun profileInstallReportsAMissingProfileAsTheBroadcastsResult() {
        context.registerReceiver(ProfileInstallReceiver(), IntentFilter("install"), Context.RECEIVER_NOT_EXPORTED)
        var code = -1
        val last = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { code = resultCode }
        }
        // The final receiver reads resultCode after the ordered chain; the initial code is 0.
        context.sendOrderedBroadcast(Intent("install"), null, last, null, 0, null, null)
        // Broadcasts are delivered on the main looper, so it must run before any assertion.
        Shadows.shadowOf(Looper.getMainLooper()).idle()
        // The stub receiver reports 6 when opening dexopt/baseline.prof throws IOException, and
        // the test expects that asset to be absent.
        assertEquals(6, code)
        val logged = ShadowLog.getLogsForTag("ProfileInstaller").single()
        assertEquals(Log.ERROR, logged.type)
        assertEquals("RESULT_BASELINE_PROFILE_NOT_FOUND", logged.msg)
        assertTrue(logged.throwable is IOException)
    }

    @Test
    fun onSuccessCompletesTheSourcesTaskOnlyForVariantFive() {
        val source = CompletionSource()
        // The outer number decides: 4 leaves the task pending, and 5 completes it.
        PlatformChannelAdapter(4, PlatformChannelAdapter(0, source)).onSuccess("x")
        assertFalse(source.task.isComplete)
        PlatformChannelAdapter(5, PlatformChannelAdapter(0, source)).onSuccess("x")
        assertTrue(source.task.isComplete)
    }

    @Test
    fun dialableKeysAreDigitsHashAndStar() {
        assertTrue("0123456789#*".all { PlatformChannelAdapter.isDialable(it.code) })
        // '/' (47) and ':' (58) sit just outside '0' (48) to '9' (57), so they probe both edges of
        // the digit range.
        assertFalse("/:+ a".any { PlatformChannelAdapter.isDialable(it.code) })
    }
}
