/*
 * Follows a request-then-forward flow: requestPermission either reports at once or asks the system
 * under PERMISSION_ALL, and the host must pass the system's answer to onRequestPermissionsResult.
 * A refusal only shows the N_PERMISSION prompt, and this class registers nothing for the
 * StoryPermissionSetting event that the prompt answers with.
 */
package g3.modulestory.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import g3.modulestory.dialog.StoryNotifyDialog

/**
 * Asks for the image permissions in StoryConstant.PERMISSIONS and tells permissionListener when
 * they are held. On a refusal it shows the permission prompt, which answers with a
 * StoryPermissionSetting event.
 */
class StoryPermissionApp(private val context: Context, private val permissionListener: PermissionListener) {

    interface PermissionListener {
        fun permissionSuccess(granted: Boolean)
    }

    /**
     * True only when every listed permission is granted; an empty list counts as granted.
     */
    private fun hasPermissions(context: Context, vararg permissions: String): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    fun requestPermission(activity: Activity) {
        if (hasPermissions(activity, *StoryConstant.PERMISSIONS)) {
            permissionListener.permissionSuccess(true)
        } else {
            ActivityCompat.requestPermissions(activity, StoryConstant.PERMISSIONS, StoryConstant.PERMISSION_ALL)
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray, activity: Activity) {
        if (requestCode != StoryConstant.PERMISSION_ALL) return
        // No results, or any single denial, counts as a refusal, e.g. [GRANTED, DENIED] shows the
        // prompt and the listener is not called.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            permissionListener.permissionSuccess(true)
        } else {
            StoryNotifyDialog(context).containerNotify(StoryConstant.N_PERMISSION).show()
        }
    }

    fun gotoDetailSettings(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // Opens this app's own details page, where the user can grant what was refused.
        intent.data = Uri.fromParts(StoryConstant.SCHEME_PACKAGE, activity.packageName, null)
        activity.startActivity(intent)
    }
}
