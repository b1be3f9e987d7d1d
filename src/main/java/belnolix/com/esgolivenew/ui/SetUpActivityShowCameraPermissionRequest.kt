/*
 * Carries a pending camera permission request to SetUpActivity's rationale: proceed asks the
 * system and cancel reports a denial. The activity is held weakly, and both calls do nothing once
 * it has been collected.
 */
package belnolix.com.esgolivenew.ui

import androidx.core.app.ActivityCompat

import java.lang.ref.WeakReference

import permissions.dispatcher.PermissionRequest

internal class SetUpActivityShowCameraPermissionRequest constructor(target: SetUpActivity) : PermissionRequest {
    private val weakTarget: WeakReference<SetUpActivity> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onCameraDenied()
    }
}
