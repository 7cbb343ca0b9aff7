// Stand-in for the Flutter embedding's platform-views controller: the ids and views by id.
package io.flutter.plugin.platform

import android.view.View

class PlatformViewsController2 {
    @JvmField val viewIds = HashSet<Int>()
    @JvmField val platformViews = HashMap<Int, View>()
}
