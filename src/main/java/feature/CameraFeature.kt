/*
 * Pairs a feature kind with a value; support means this very object is in the camera's set, and
 * with no equals override that is identity, not equal kind and value.
 */
package feature

import featuretype.FeatureKind
import imaging.CameraDetails
import session.SessionRequest

/** Supported when the camera supports it. */
open class CameraFeature(private val kind: FeatureKind, val value: Any?) {
    fun getType(): FeatureKind = kind

    fun isSupported(request: SessionRequest, camera: CameraDetails): Boolean = this in camera.supportedFeatures
}
