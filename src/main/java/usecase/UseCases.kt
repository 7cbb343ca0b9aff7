/*
 * Resolved features as an untyped set, and the four use case kinds.
 */
package usecase

class ResolvedFeatures(val features: Set<*>)

enum class UseCaseKind { IMAGE_CAPTURE, PREVIEW, VIDEO_CAPTURE, IMAGE_ANALYSIS }
