/*
 * Gates SetUpActivity's camera feature behind camera, audio and storage permissions.
 * showCameraWithPermissionCheck runs showCamera when all four are held, passes a request object to
 * showRationaleForCamera when a rationale is due, and otherwise asks the system. The system's
 * reply must then be routed through onRequestPermissionsResult, which picks showCamera,
 * onCameraDenied or onCameraNeverAskAgain.
 */
package belnolix.com.esgolivenew.ui

import android.Manifest

import androidx.core.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

internal const val REQUEST_SHOWCAMERA = 0
internal val PERMISSION_SHOWCAMERA = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE)
fun SetUpActivity.showCameraWithPermissionCheck() {
if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SHOWCAMERA)) {
    showCamera()
} else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SHOWCAMERA)) {
    showRationaleForCamera(SetUpActivityShowCameraPermissionRequest(this))
} else {
    ActivityCompat.requestPermissions(this, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA)
}
}
fun SetUpActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
when (requestCode) {
    REQUEST_SHOWCAMERA -> {
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            showCamera()
        } else {
            // A denial with no rationale left to show is treated as never ask again.
            if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SHOWCAMERA)) {
                onCameraNeverAskAgain()
            } else {
                onCameraDenied()
            }
        }
    }
}
}
