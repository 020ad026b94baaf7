/*
 * Requests the storage permission for a screen and routes the answer. The activity calls
 * requestPermission, then must pass its own onRequestPermissionsResult here, where results under
 * other request codes are ignored; gotoDetailSettings sends the user to the app's system details
 * page to grant it by hand.
 */
package g3.dustscratchfilter.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import g3.dustscratchfilter.dialog.NotifyDialog

/**
 * Asks for UtilsView.PERMISSIONS and tells permissionListener once they are held. On a refusal it
 * shows the "notify_permission" prompt, which answers with a PermissionSetting event.
 */
class PermissionApp(private val context: Context, private val permissionListener: PermissionListener) {

    interface PermissionListener {
        /**
         * Both callers here pass true.
         */
        fun permissionSuccess(isGranted: Boolean)
    }

    /**
     * With no permissions given this is true, as all holds on an empty array.
     */
    fun hasPermissions(context: Context, vararg permissions: String): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    fun requestPermission(activity: Activity) {
        if (hasPermissions(activity, *UtilsView.PERMISSIONS)) {
            permissionListener.permissionSuccess(true)
        } else {
            ActivityCompat.requestPermissions(activity, UtilsView.PERMISSIONS, REQUEST_CODE_PERMISSION)
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray, activity: Activity) {
        // Other request codes belong to other callers and are left alone.
        if (requestCode != REQUEST_CODE_PERMISSION) return
        // An empty result, as after a cancelled request, counts as a refusal.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            permissionListener.permissionSuccess(true)
        } else {
            NotifyDialog(activity).containerNotify("notify_permission").show()
        }
    }

    fun gotoDetailSettings(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivity(intent)
    }

    companion object {
        const val REQUEST_CODE_PERMISSION = 1313
    }
}
