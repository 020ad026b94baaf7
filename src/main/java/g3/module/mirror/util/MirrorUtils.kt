package g3.module.mirror.util

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import g3.module.mirror.R

object MirrorUtils {

    /**
     * Styles the bottom tabs: the first label and icon are the selected tab (highlight colour and
     * its selected icon), the other two are grey with their plain icons.
     */
    fun setItemSelect(
        context: Context,
        txtSelect: TextView, txtOther1: TextView, txtOther2: TextView,
        iconSelect: Int, iconOther1: Int, iconOther2: Int,
        imgSelect: ImageView, imgOther1: ImageView, imgOther2: ImageView
    ) {
        txtSelect.setTextColor(ContextCompat.getColor(context, R.color.color_B97AE7))
        txtOther1.setTextColor(ContextCompat.getColor(context, R.color.color_85919B))
        txtOther2.setTextColor(ContextCompat.getColor(context, R.color.color_85919B))
        imgSelect.setImageResource(iconSelect)
        imgOther1.setImageResource(iconOther1)
        imgOther2.setImageResource(iconOther2)
    }
}
