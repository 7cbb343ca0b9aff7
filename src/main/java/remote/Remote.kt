/*
 * One-way binder calls. The proxy sends a parcel without waiting for a reply and always recycles
 * it. The callback binder completes a task when the remote side calls back with the expected code.
 * The request is a parcelable with no fields, and the client is built on the proxy.
 */
package remote

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.internal.BaseGmsClient
import tasks.CompletionSource

class ServiceApi

class ServiceRequest : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {}

    /**
     * Named CREATOR so the companion is exposed as the static CREATOR field that Android looks up
     * to rebuild parcels.
     */
    companion object CREATOR : Parcelable.Creator<ServiceRequest> {
        override fun createFromParcel(source: Parcel) = ServiceRequest()
        override fun newArray(size: Int) = arrayOfNulls<ServiceRequest>(size)
    }
}

class ServiceClient(service: ServiceProxy) : BaseGmsClient(service)

/** Sends parcels to the [remote] binder of the service named by [descriptor]. */
class ServiceProxy(private val remote: IBinder, val descriptor: String) {
    fun transact(code: Int, data: Parcel) {
        try {
            // FLAG_ONEWAY returns without waiting for the remote side, so no reply parcel is
            // passed.
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY)
        } finally {
            // Runs even when transact throws; the parcel must not be used after this call.
            data.recycle()
        }
    }
}

/** Completes the source's task when the service calls back with transaction [code]. */
class CallbackBinder(private val source: CompletionSource, private val code: Int) : Binder() {
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        // Any other code gets Binder's default handling and leaves the task incomplete.
        if (code != this.code) return super.onTransact(code, data, reply, flags)
        source.task.markComplete()
        return true
    }
}
