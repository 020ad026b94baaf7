/*
 * Checks every permission in UtilViewOpenApp.PERMISSIONS. If all of them are already granted,
 * onGranted runs at once and no system dialog appears. Otherwise the system request is sent with
 * REQUEST_PERMISSION. The host activity must pass its onRequestPermissionsResult here, and results
 * with any other request code are ignored. The activity given to the constructor is not stored.
 */
package g3.module.libopentapp.data

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import g3.module.libopentapp.utils.UtilViewOpenApp

/**
 * Asks for the photo permissions of UtilViewOpenApp.PERMISSIONS: onGranted runs when all are
 * granted (at once if they already are), onDenied when any is refused.
 */
class PermissionApp(
    activity: Activity,
    private val onGranted: () -> Unit,
    private val onDenied: () -> Unit
) {
    companion object {
        const val REQUEST_PERMISSION = 1001
    }

    fun requestPermission(activity: Activity) {
        if (UtilViewOpenApp.PERMISSIONS.all {
                ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
            }) {
            onGranted.invoke()
        } else {
            ActivityCompat.requestPermissions(activity, UtilViewOpenApp.PERMISSIONS, REQUEST_PERMISSION)
        }
    }

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
        activity: Activity
    ) {
        if (requestCode != REQUEST_PERMISSION) return
        // An empty grantResults counts as a refusal, so onDenied runs.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            onGranted.invoke()
        } else {
            onDenied.invoke()
        }
    }
}
