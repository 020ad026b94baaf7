/*
 * Checks the storage permissions and, when they are missing, requests them from the system. In
 * either case the outcome reaches the PermissionListener as one boolean. requestPermission answers
 * at once when everything is granted. Otherwise the activity must forward its
 * onRequestPermissionsResult call here for the answer to arrive.
 */
package g3.module.dripphoto.data.local

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import g3.module.dripphoto.utils.UtilViewDrip

/**
 * Asks for the storage permissions of UtilViewDrip.PERMISSIONS and tells the listener whether
 * they are granted.
 */
class PermissionApp(context: Context, private val listener: PermissionListener) {
    interface PermissionListener {
        fun permissionSuccess(z: Boolean)
    }

    fun hasPermissions(context: Context, vararg permissions: String): Boolean {
        // all over an empty list is true, so asking about no permissions counts as granted.
        return permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
    }

    /**
     * Granted permissions answer at once; otherwise the system asks and onRequestPermissionsResult
     * answers.
     */
    fun requestPermission(activity: Activity) {
        if (hasPermissions(activity, *UtilViewDrip.PERMISSIONS)) {
            listener.permissionSuccess(true)
        } else {
            ActivityCompat.requestPermissions(activity, UtilViewDrip.PERMISSIONS, REQUEST_CODE)
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray, activity: Activity) {
        if (requestCode == REQUEST_CODE) {
            // An empty grantResults means the request was interrupted, which counts as false.
            // Otherwise the permissions are checked again directly instead of trusting each grant
            // result.
            listener.permissionSuccess(grantResults.isNotEmpty() && hasPermissions(activity, *permissions))
        }
    }

    fun gotoDetailSettings(activity: Activity) {
        // Opens the system page for this app's own package, where the user can grant the
        // permissions by hand.
        activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
    }

    companion object {
        /**
         * Results with any other request code belong to other requests and are ignored.
         */
        private const val REQUEST_CODE = 2021
    }
}
