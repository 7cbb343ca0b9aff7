// Stand-in for the Flutter embedding's platform-views controller: the ids and views by id.
package io.flutter.plugin.platform

import android.view.View

class h_2 {
    @JvmField val j0 = HashSet<Int>()
    @JvmField val Z = HashMap<Int, View>()
}
