// Stand-in for the app-events SDK: counts the calls it gets; nothing is sent anywhere.
package com.facebook.appevents

object b_2 {
    @JvmField
    var calls = 0

    @JvmStatic
    fun k() {
        calls++
    }
}
