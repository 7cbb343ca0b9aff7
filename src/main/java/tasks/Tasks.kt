/*
 * Widens a bounding box by transformed points, tracks task completion with a one-way flag, and
 * defines a success listener.
 */
package tasks

import kotlin.math.max
import kotlin.math.min

/** Maps points through the column-major 4x4 matrix [t] and widens [p] = [minX, maxX, minY, maxY]. */
class BoundsAccumulator(private val affine: Boolean, private val t: DoubleArray, private val p: DoubleArray) {
    fun addPoint(x: Double, y: Double) {
        // The perspective weight comes from the matrix's bottom row, and z is taken as 0, so t[11]
        // is skipped; affine forces the weight to 1. Example: the identity with t[15] = 2 maps (4,
        // 6) to (2, 3).
        val w = if (affine) 1.0 else t[3] * x + t[7] * y + t[15]
        val mappedX = (t[0] * x + t[4] * y + t[12]) / w
        val mappedY = (t[1] * x + t[5] * y + t[13]) / w
        // p must start as an existing box, or with its min slots at +Infinity and its max slots at
        // -Infinity; otherwise the first point does not set it.
        p[0] = min(p[0], mappedX)
        p[1] = max(p[1], mappedX)
        p[2] = min(p[2], mappedY)
        p[3] = max(p[3], mappedY)
    }
}

class CompletionSource {
    class Task {
        /**
         * Volatile so a completion marked on one thread is seen on others; it is never reset.
         */
        @Volatile
        var isComplete = false
            private set

        fun markComplete() {
            isComplete = true
        }
    }

    val task = Task()
}

fun interface SuccessListener {
    fun onSuccess(result: Any?)
}
