package g3.module.dripphoto.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.TextView
import android.widget.Toast

object UtilViewDrip {
    /**
     * API 33 and above need the media-images permission, older levels the external storage pair.
     */
    val PERMISSIONS: Array<String> = if (Build.VERSION.SDK_INT > 32) {
        arrayOf("android.permission.READ_MEDIA_IMAGES")
    } else {
        arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
    }

    fun toast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * The Uri the cut-out and drip screens return under "CUTOUT_EXTRA_RESULT"; null when there is
     * none.
     */
    @JvmStatic
    fun getUri(data: Intent?): Uri? {
        return data?.getParcelableExtra("CUTOUT_EXTRA_RESULT")
    }

    /**
     * Drip image number in Drip/drip.
     */
    fun getLinkDrip(number: String, startLink: String, endLink: String): String {
        return startLink + "Drip%2Fdrip%2F" + number + ".png" + endLink
    }

    /**
     * Background image number in Drip/background/folder.
     */
    fun getLinkBackground(folder: String, number: String, startLink: String, endLink: String): String {
        return startLink + "Drip%2Fbackground%2F" + folder + "%2F" + number + ".jpg" + endLink
    }

    /**
     * How many times the drip lists were served from the cache since the last download; 0 when
     * never set.
     */
    fun getTime(context: Context): Int? {
        return context.getSharedPreferences("cache_time_drip", Context.MODE_PRIVATE).getInt("key_time_drip", 0)
    }

    fun setTime(context: Context, time: Int) {
        context.getSharedPreferences("cache_time_drip", Context.MODE_PRIVATE).edit().putInt("key_time_drip", time).apply()
    }

    /**
     * color is a color resource and image a drawable resource shown above the text.
     */
    fun setColor(textView: TextView, image: Int, context: Context, color: Int) {
        textView.setTextColor(context.resources.getColor(color))
        textView.setCompoundDrawablesWithIntrinsicBounds(0, image, 0, 0)
    }

    /**
     * Shows the background panel in place of the drip panel.
     */
    fun startBackground(dripPanel: View, backgroundPanel: View) {
        dripPanel.visibility = View.GONE
        setAnimationVisibility(backgroundPanel)
    }

    /**
     * Shows the drip panel in place of the background panel.
     */
    fun startView(backgroundPanel: View, dripPanel: View) {
        backgroundPanel.visibility = View.GONE
        setAnimationVisibility(dripPanel)
    }

    fun setAnimationGone(view: View) {
        val animation = AlphaAnimation(1f, 0f)
        animation.duration = 300
        view.startAnimation(animation)
        view.visibility = View.GONE
    }

    fun setAnimationVisibility(view: View) {
        val animation = AlphaAnimation(0f, 1f)
        animation.duration = 300
        view.startAnimation(animation)
        view.visibility = View.VISIBLE
    }
}
