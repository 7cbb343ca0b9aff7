/*
 * Observer callbacks for results and errors, a closable resource, and a stream's size, crop and
 * rotation.
 */
package cameraimpl

import android.graphics.Rect
import android.util.Size

interface ObservableObserver {
    fun acceptResult(value: Any?)
    fun onError(e: Throwable)
}

fun interface ReleasableResource {
    fun close()
}

data class ResolutionDetails(val size: Size, val cropRect: Rect, val rotationDegrees: Int)
