/*
 * requestPermission either reports success at once or starts the system request, whose answer the
 * activity must pass to onRequestPermissionsResult here. A full grant reports success; anything
 * else registers the activity on EventBus and shows the prompt. gotoDetailSettings opens the app's
 * own settings page.
 */
package g3.modulefastdoubleexposure.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import g3.modulefastdoubleexposure.dialog.FDENotifyDialog

import org.greenrobot.eventbus.EventBus

/**
 * Asks for the image permissions in FDEUtilsView.PERMISSIONS and tells permissionListener when
 * they are held. On a refusal it shows the "notify_permission" prompt, which answers with an
 * FDEPermissionSetting event, so the activity is registered on EventBus until it is destroyed.
 */
class FDEPermissionApp(
    private val context: Context,
    private val permissionListener: PermissionListener
) {
    companion object {
        /**
         * Results with any other code are ignored by onRequestPermissionsResult.
         */
        const val REQUEST_CODE_PERMISSION = 1313
    }

    interface PermissionListener {
        fun permissionSuccess(isSuccess: Boolean)
    }

    /**
     * all is true on an empty list, so asking about no permissions counts as held.
     */
    fun hasPermissions(context: Context, vararg permissions: String): Boolean =
        permissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

    fun requestPermission(activity: Activity) {
        // When everything is already granted the listener is told at once, without any prompt.
        if (hasPermissions(activity, *FDEUtilsView.PERMISSIONS)) {
            permissionListener.permissionSuccess(true)
        } else {
            ActivityCompat.requestPermissions(
                activity, FDEUtilsView.PERMISSIONS, REQUEST_CODE_PERMISSION
            )
        }
    }

    fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray, activity: Activity
    ) {
        if (requestCode != REQUEST_CODE_PERMISSION) return
        // Every permission must be granted; an empty result, as when the request is interrupted,
        // counts as a refusal.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            permissionListener.permissionSuccess(true)
        } else {
            // Registering before the prompt shows makes sure its answer event has a receiver.
            registerEvent(activity)
            FDENotifyDialog(context).containerNotify("notify_permission").show()
        }
    }

    fun gotoDetailSettings(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivity(intent)
    }

    private fun registerEvent(activity: Activity) {
        // Repeated refusals don't register the activity a second time or add a second destroy
        // observer; an activity that is not a LifecycleOwner gets no observer and stays
        // registered.
        if (EventBus.getDefault().isRegistered(activity)) return
        EventBus.getDefault().register(activity)
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) EventBus.getDefault().unregister(activity)
        })
    }
}
