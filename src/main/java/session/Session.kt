/*
 * A session request of features and use cases, and install and diagnostic callbacks.
 */
package session

import cameraimpl.CameraUseCase
import feature.CameraFeature

class SessionRequest(val features: Set<CameraFeature>, val useCases: List<CameraUseCase>)

interface InstallCallback {
    fun onProfileDiagnostic()
    fun onInstallResult(code: Int, data: Any?)
}
