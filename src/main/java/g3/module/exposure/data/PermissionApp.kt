/*
 * Checks the permissions in UtilView.PERMISSIONS and, when any of them is missing, requests them
 * all. The activity must forward its result to onRequestPermissionsResult, which closes the
 * activity unless every permission was granted.
 */
package g3.module.exposure.data

import android.app.Activity
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import g3.module.exposure.utils.UtilView

/**
 * Asks for the image permissions of UtilView.PERMISSIONS; the screen closes when they are refused.
 */
class PermissionApp(private val activity: Activity) {

    fun requestPermission(activity: Activity) {
        // True when at least one permission is not yet granted.
        val missing = UtilView.PERMISSIONS.any {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        // When all are granted nothing is requested and no callback follows.
        if (missing) {
            ActivityCompat.requestPermissions(activity, UtilView.PERMISSIONS, REQUEST_CODE)
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray, activity: Activity) {
        if (requestCode != REQUEST_CODE) return
        // An empty result, as from an interrupted request, counts as a refusal, the same as any
        // denied permission.
        if (grantResults.isEmpty() || grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
            activity.finish()
        }
    }

    companion object {
        /**
         * Results carrying other request codes are left to their own handlers.
         */
        private const val REQUEST_CODE = 2020
    }
}
