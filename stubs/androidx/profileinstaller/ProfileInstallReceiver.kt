// Stand-in for AndroidX's profile-install receiver: it only looks for the app's baseline profile,
// and reports through a PlatformChannelAdapter over itself.
package androidx.profileinstaller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.flutter.plugins.PlatformChannelAdapter
import java.io.IOException

class ProfileInstallReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val callback = PlatformChannelAdapter(0, this)
        try {
            context.assets.open("dexopt/baseline.prof").close()
            callback.onInstallResult(1, null)
        } catch (e: IOException) {
            callback.onInstallResult(6, e)
        }
    }
}
