package resolution

import feature.CameraFeature
import usecase.ResolvedFeatures

abstract class ResolveResult

class ResolvedSupported(val features: ResolvedFeatures) : ResolveResult()

class ResolvedUnsupported private constructor() : ResolveResult() {
    companion object {
        @JvmField
        val INSTANCE = ResolvedUnsupported()
    }
}

/** [feature] needs one of the use cases named in [required]. */
data class UseCaseMissing(val required: String, val feature: CameraFeature) : ResolveResult()
