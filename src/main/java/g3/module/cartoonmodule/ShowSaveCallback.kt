package g3.module.cartoonmodule

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import lib.mylibutils.UtilLibKotlin

/**
 * Runs after the save interstitial: writes the mixed photo shown in imgCustomMix to the app's
 * storage and returns its path under KEY_RETURN_PHOTO_TRANSFERRED. Before a photo is shown it
 * does nothing.
 */
class ShowSaveCallback(private val activity: CartoonActivity) : () -> Unit {
    override fun invoke() {
        val drawable = activity.findViewById<ImageView>(R.id.imgCustomMix).drawable as? BitmapDrawable ?: return
        val path = UtilLibKotlin.saveToInternalStorage(activity, drawable.bitmap, ".tmp_photo_cartoon.jpg", true)
        if (path.isNullOrEmpty()) return
        activity.setResult(Activity.RESULT_OK, Intent().putExtra(KEY_RETURN_PHOTO_TRANSFERRED, path))
        activity.finish()
    }

    companion object {
        const val KEY_RETURN_PHOTO_TRANSFERRED = "KEY_RETURN_PHOTO_TRANSFERRED"
    }
}
