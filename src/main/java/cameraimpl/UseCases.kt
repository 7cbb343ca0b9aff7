package cameraimpl

import usecase.UseCaseKind

/** A use case bound to the camera; video capture has no class of its own, only its kind. */
open class CameraUseCase(val kind: UseCaseKind)

class CaptureUseCase : CameraUseCase(UseCaseKind.IMAGE_CAPTURE)

class PreviewUseCase : CameraUseCase(UseCaseKind.PREVIEW)

class AnalysisUseCase : CameraUseCase(UseCaseKind.IMAGE_ANALYSIS)
