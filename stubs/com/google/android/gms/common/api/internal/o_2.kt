// Stand-in for Play services' remote-call interface.
package com.google.android.gms.common.api.internal

interface o_2 {
    fun accept(client: Any, completion: Any)
}
