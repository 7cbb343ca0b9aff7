// Stand-in for Play services' remote-call interface.
package com.google.android.gms.common.api.internal

interface RemoteCall {
    fun accept(client: Any, completion: Any)
}
