// Stand-in for the Play-services process: takes transaction 2, read in the order it is
// written, and answers on the callback binder.
package com.google.android.gms.common.internal

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable

class RemoteService(private val descriptor: String, private val creator: Parcelable.Creator<*>) : Binder() {
    var lastRequest: Any? = null

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code != 2) return super.onTransact(code, data, reply, flags)
        data.enforceInterface(descriptor)
        val callback = data.readStrongBinder()
        lastRequest = if (data.readInt() != 0) creator.createFromParcel(data) else null
        data.readStrongBinder()
        val answer = Parcel.obtain()
        try {
            callback.transact(IBinder.FIRST_CALL_TRANSACTION, answer, null, IBinder.FLAG_ONEWAY)
        } finally {
            answer.recycle()
        }
        return true
    }
}
