/*
 * Checks and requests the image permissions in a fixed order. The host calls requestPermission,
 * then passes the system's answer on through its own onRequestPermissionsResult, and only a full
 * grant reaches permissionListener. A refusal ends in the prompt, and the activity answers the
 * prompt's event itself, calling gotoDetailSettings when the user wants the settings page. The
 * dialog is built on the constructor's context, while the permission calls and the EventBus
 * registration use the activity passed to each method.
 */
package g3.modulepip.utils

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

import g3.modulepip.dialog.PIPNotifyDialog

import org.greenrobot.eventbus.EventBus

/**
 * Asks for the image permissions in PIPUtilsView.PERMISSIONS and tells permissionListener when
 * they are held. On a refusal it shows the "notify_permission" prompt; that prompt answers with a
 * PIPPermissionSetting event, so the activity is registered on EventBus for as long as it lives.
 */
class PIPPermissionApp(
    private val context: Context,
    private val permissionListener: PermissionListener
) {
    companion object {
        const val REQUEST_CODE_PERMISSION = 1212
    }

    interface PermissionListener {
        fun permissionSuccess(isSuccess: Boolean)
    }

    /**
     * True only when every listed permission is granted; if no permissions are passed, all returns
     * true.
     */
    fun hasPermissions(context: Context, vararg permissions: String): Boolean =
        permissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

    fun requestPermission(activity: Activity) {
        if (hasPermissions(activity, *PIPUtilsView.PERMISSIONS)) {
            // All permissions are already held, so the listener hears true at once and no system
            // dialog appears.
            permissionListener.permissionSuccess(true)
        } else {
            ActivityCompat.requestPermissions(
                activity, PIPUtilsView.PERMISSIONS, REQUEST_CODE_PERMISSION
            )
        }
    }

    fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String?>, grantResults: IntArray, activity: Activity
    ) {
        if (requestCode != REQUEST_CODE_PERMISSION) return
        // An empty grantResults counts as a refusal, and so does any single denial, e.g. [GRANTED,
        // DENIED] shows the prompt.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            permissionListener.permissionSuccess(true)
        } else {
            registerEvent(activity)
            PIPNotifyDialog(context).containerNotify("notify_permission").show()
        }
    }

    fun gotoDetailSettings(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivity(intent)
    }

    private fun registerEvent(activity: Activity) {
        // This check stops a second refusal from registering the same activity twice. The observer
        // below unregisters it on destroy, but only when the activity is a LifecycleOwner.
        if (EventBus.getDefault().isRegistered(activity)) return
        EventBus.getDefault().register(activity)
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) EventBus.getDefault().unregister(activity)
        })
    }
}
