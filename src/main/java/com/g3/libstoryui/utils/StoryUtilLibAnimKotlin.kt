package com.g3.libstoryui.utils

import android.view.View

import mylibsutil.util.UtilLib

/**
 * The touch effects of mylibsutil's UtilLib for the story screens' IStoryOnCustomClickListener.
 */
object StoryUtilLibAnimKotlin {
    /**
     * The view shrinks while pressed; a release on it is the click.
     */
    fun setOnCustomTouchViewScaleNotOther(view: View?, listener: IStoryOnCustomClickListener) {
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(view) { v, event -> listener.OnCustomClick(v, event) }
    }
}
