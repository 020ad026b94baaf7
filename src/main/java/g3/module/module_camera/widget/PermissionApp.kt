/*
 * Requests camera and image-storage permissions from an Activity and asks again after a denial
 * until all are granted or a denied permission can no longer show a rationale. requestPermission
 * opens the system dialog, and the Activity must pass the result to onRequestPermissionsResult
 * with the same context.
 */
package g3.module.module_camera.widget

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat

class PermissionApp(context: Context) {

    interface PermissionListener {
        fun permissionSuccess(isSuccess: Boolean)
    }

    /**
     * Above API 32 the media-images permission replaces the two external-storage permissions;
     * camera is requested on every version.
     */
    val PERMISSIONS = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) arrayOf(
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.CAMERA
    ) else arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )

    val PERMISSION_ALL = 1000
    private var mIsNotGranted = false


    fun requestPermission(context: Context) {
        if (!hasPermissions(context, *PERMISSIONS)) {
            ActivityCompat.requestPermissions(
                context as Activity,
                PERMISSIONS,
                PERMISSION_ALL
            )

        } else {
            //permission already granted
            showMainActivity()

        }
    }

    /**
     * A null context counts as granted; otherwise every listed permission must be granted.
     */
    fun hasPermissions(context: Context?, vararg permissions: String): Boolean =
        context?.let {
            permissions.all {
                ActivityCompat.checkSelfPermission(
                    context,
                    it
                ) == PackageManager.PERMISSION_GRANTED
            }
        } ?: true

    fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray,
        context: Context
    ) {
        when (requestCode) {
            PERMISSION_ALL -> {
                for ((i, permission) in permissions.withIndex()) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        // Never reset in this object, so after one denial later results never
                        // reach showMainActivity.
                        mIsNotGranted = true
                        //check if it is allowed, then it shows rationale or
                        // or user doesn't want to be asked again
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                context as Activity,
                                permission
                            )
                        ) {
                            //do not show rationale
                            mIsDoNotShowClicked = true

                        }
                    }
                }

                if (!mIsNotGranted) {
                    showMainActivity()
                } else if (!mIsDoNotShowClicked) {
                    requestPermission(context)
                }
            }
        }
    }

    private fun showMainActivity() {

    }

    companion object {
        /**
         * Kept in the companion, so once set it is shared by every instance and stops re-requests
         * in all of them.
         */
        var mIsDoNotShowClicked = false
    }
}
