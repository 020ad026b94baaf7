package g3.module.modulefilter_new.ui.view

import android.content.res.Resources

/**
 * dp to pixels at the device's density.
 */
fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()
