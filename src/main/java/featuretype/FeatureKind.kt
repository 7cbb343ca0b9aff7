/*
 * The five camera feature kinds, and a stabilization feature whose value is its mode.
 */
package featuretype

import feature.CameraFeature
import stabilization.StabilizationMode

enum class FeatureKind { IMAGE_FORMAT, DYNAMIC_RANGE, FPS_RANGE, VIDEO_STABILIZATION, RECORDING_QUALITY }

class StabilizationFeature(val mode: StabilizationMode) : CameraFeature(FeatureKind.VIDEO_STABILIZATION, mode)
