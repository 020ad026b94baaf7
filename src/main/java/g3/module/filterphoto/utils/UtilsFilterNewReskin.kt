/*
 * Colours a row of five tabs. The selected text and icon passed first get the lit colour, and the
 * other four texts and icons get the dim one. Callers choose the lit tab by passing it first.
 */
package g3.module.filterphoto.utils

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import g3.module.filterphoto.R

/**
 * Lights the first tab of the filter's tab row (its text and icon) and dims the four others.
 */
object UtilsFilterNewReskin {
    @JvmStatic
    fun updateSelectView(
        txtSelect: TextView, txt1: TextView, txt2: TextView, txt3: TextView, txt4: TextView,
        imgSelect: ImageView, img1: ImageView, img2: ImageView, img3: ImageView, img4: ImageView,
        context: Context
    ) {
        val select = ContextCompat.getColor(context, R.color.color_B97AE7)
        val unSelect = ContextCompat.getColor(context, R.color.color_85919B)
        txtSelect.setTextColor(select)
        // ImageView.setColorFilter with a colour uses SRC_ATOP, so each icon keeps its shape and
        // takes the tint as its colour.
        imgSelect.setColorFilter(select)
        for (txt in arrayOf(txt1, txt2, txt3, txt4)) txt.setTextColor(unSelect)
        for (img in arrayOf(img1, img2, img3, img4)) img.setColorFilter(unSelect)
    }
}
