package g3.example.activity

import android.app.Activity
import android.content.Intent
import g3.module.cartoonmodule.CartoonActivity

/**
 * The style transfer screen the editor opens on a (cropped) photo: the cartoon screen, whose
 * result (KEY_RETURN_PHOTO_TRANSFERRED) comes back under request code CartoonActivity.RESULT_INTENT.
 */
class MainStyleTransfer : CartoonActivity() {
    companion object {
        @JvmStatic
        fun startActivityIntent(activity: Activity, pathPhoto: String?) {
            val intent = Intent(activity, MainStyleTransfer::class.java)
            intent.putExtra(KEY_CARTOON_INTENT, pathPhoto)
            activity.startActivityForResult(intent, RESULT_INTENT)
        }
    }
}
