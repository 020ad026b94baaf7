package g3.example.activity

import android.app.Activity
import android.content.Intent

/**
 * What the menu's camera-filter button does once its interstitial is closed: opens the filter
 * camera.
 */
class CameraFilterAdAction(private val activity: Activity) : () -> Unit {
    override fun invoke() {
        activity.startActivity(Intent(activity, MainCameraActivity::class.java))
    }
}
