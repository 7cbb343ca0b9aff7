/*
 * What a camera supports, and the strides and buffer of one image plane.
 */
package imaging

import feature.CameraFeature
import java.nio.ByteBuffer

/** What the camera supports. */
class CameraDetails(val supportedFeatures: Set<CameraFeature>)

interface ImagePlane {
    fun getRowStride(): Int
    fun getPixelStride(): Int
    fun getBuffer(): ByteBuffer?
}
