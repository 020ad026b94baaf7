/*
 * Callback for a custom touch click, given the view and its event.
 */
package com.g3.libstoryui.utils

import android.view.MotionEvent
import android.view.View

interface IStoryOnCustomClickListener {
    fun OnCustomClick(v: View?, e: MotionEvent?)
}
