package com.example.libcut.utils

import android.content.Context
import android.widget.ImageView

import androidx.core.content.ContextCompat

object UtilsView {

    /**
     * Shows drawableSelect while the button can act (selected), drawable otherwise.
     */
    fun setSelectedIcon(view: ImageView, selected: Boolean, context: Context, drawable: Int, drawableSelect: Int) {
        view.setImageDrawable(ContextCompat.getDrawable(context, if (selected) drawableSelect else drawable))
    }
}
