/*
 * Groups stateless Android helpers for toasts, file-path URIs, reading a result URI from an
 * Intent, the storage permissions for the running API level, text color and top-icon setup, fade
 * animations and pixel-to-dp conversion.
 */
package g3.module.pichmanwithhuawei.util

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.TextView
import android.widget.Toast

import java.io.File

object UtilView {
    fun toast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun convertPathToUri(path: String): Uri {
        return Uri.fromFile(File(path))
    }

    /**
     * Returns null when the Intent is null or holds no parcelable under "CUTOUT_EXTRA_RESULT".
     */
    @JvmStatic
    fun getUri(data: Intent?): Uri? {
        return data?.getParcelableExtra("CUTOUT_EXTRA_RESULT")
    }

    /**
     * Evaluated once, when the object is first initialized. API 33 and above get the media-images
     * permission, and older levels get the external storage read/write pair.
     */
    val PERMISSIONS: Array<String> = if (Build.VERSION.SDK_INT > 32) {
        arrayOf("android.permission.READ_MEDIA_IMAGES")
    } else {
        arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
    }

    fun testUti() {
        Environment.getExternalStorageDirectory().toString()
        val separator = File.separator
        val separator1 = File.separator
    }
    /**
     * color is a color resource ID, not an ARGB value. image is a drawable resource drawn above
     * the text.
     */
    fun setColor(textView: TextView, image: Int, context: Context, color: Int) {
        textView.setTextColor(context.resources.getColor(color))
        textView.setCompoundDrawablesWithIntrinsicBounds(0, image, 0, 0)
    }
    fun setAnimationText(view: View) {
        val animation = AlphaAnimation(0f, 1f)
        animation.duration = 400
        view.startAnimation(animation)
    }

    /**
     * Only alpha is animated and nothing is kept after it ends, so the view shows again after 300
     * ms unless the caller also changes its visibility.
     */
    fun setAnimationGone(view: View) {
        val animation = AlphaAnimation(1f, 0f)
        animation.duration = 300
        view.startAnimation(animation)
    }

    /**
     * Divides by screen density and truncates. For example, 300 px at density 2.0 gives 150, and 5
     * px gives 2.
     */
    fun pxToDp(px: Int): Int {
        val displayMetrics: DisplayMetrics = Resources.getSystem().displayMetrics
        return (px / displayMetrics.density).toInt()
    }
}
