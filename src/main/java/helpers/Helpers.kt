/*
 * Static helpers: a factory for atomic holders, logging that keeps the caller's tag, a check that
 * each resolved feature finds the use case it needs, and a video-capture test by use case kind.
 */
package helpers

import android.util.Log
import atomics.AtomicState
import app.flutter.plugins.PlatformChannelAdapter
import cameraimpl.CameraUseCase
import feature.CameraFeature
import imaging.CameraDetails
import session.SessionRequest
import usecase.ResolvedFeatures
import usecase.UseCaseKind

object AtomicFactory {
    @JvmStatic
    fun create(initial: Any?): AtomicState = AtomicState(initial)
}

object CameraLog {
    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(tagFor(tag), message)
    }

    @JvmStatic
    fun error(tag: String, message: String, e: Throwable?) {
        Log.e(tagFor(tag), message, e)
    }

    @JvmStatic
    fun tagFor(tag: String): String = tag

    @JvmStatic
    fun isLoggable(level: Int, tag: String): Boolean = Log.isLoggable(tag, level)
}

object FeatureGroupValidator {
    /** Throws when a feature lacks the use case it needs among the request's use cases. */
    @JvmStatic
    fun validate(camera: CameraDetails, request: SessionRequest, group: ResolvedFeatures) {
        // An empty group passes; the first feature with a missing use case ends the check.
        for (feature in group.features) {
            // Each member must be a CameraFeature or the cast throws; a null result means the use
            // cases suffice.
            val missing = PlatformChannelAdapter.findMissingUseCase(feature as CameraFeature, request.useCases)
            // For example, an IMAGE_FORMAT feature with only a preview use case throws with "needs
            // IMAGE_CAPTURE".
            if (missing != null) throw IllegalArgumentException("$feature needs ${missing.required}")
        }
    }
}

object UseCaseChecks {
    @JvmStatic
    fun isVideoCapture(useCase: CameraUseCase): Boolean = useCase.kind == UseCaseKind.VIDEO_CAPTURE
}
