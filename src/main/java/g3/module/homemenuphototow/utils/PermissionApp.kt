package g3.module.homemenuphototow.utils

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Asks for the photo and camera permissions of UtilView.PERMISSIONS. onGranted runs when a request
 * finds them all granted.
 */
class PermissionApp(activity: Activity, private val onGranted: () -> Unit) {
    companion object {
        const val REQUEST_PERMISSION = 1002
    }

    fun requestPermission(activity: Activity) {
        if (UtilView.PERMISSIONS.all {
                ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
            }) {
            onGranted.invoke()
        } else {
            ActivityCompat.requestPermissions(activity, UtilView.PERMISSIONS, REQUEST_PERMISSION)
        }
    }
}
