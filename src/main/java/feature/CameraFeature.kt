package feature

import featuretype.FeatureKind
import imaging.CameraDetails
import session.SessionRequest

/** A feature of one kind, with its [value]; supported when the camera supports it. */
open class CameraFeature(private val kind: FeatureKind, val value: Any?) {
    fun getType(): FeatureKind = kind

    fun isSupported(request: SessionRequest, camera: CameraDetails): Boolean = this in camera.supportedFeatures
}
