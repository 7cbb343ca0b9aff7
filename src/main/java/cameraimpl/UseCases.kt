package cameraimpl

import usecase.UseCaseKind

/** Video capture has no class of its own, only its kind. */
open class CameraUseCase(val kind: UseCaseKind)

class CaptureUseCase : CameraUseCase(UseCaseKind.IMAGE_CAPTURE)

class PreviewUseCase : CameraUseCase(UseCaseKind.PREVIEW)

class AnalysisUseCase : CameraUseCase(UseCaseKind.IMAGE_ANALYSIS)
