package com.g3.libstoryui.callback

import android.view.View

/**
 * The rows of the story home's navigation drawer.
 */
interface IStoryNavigationEvent {
    fun onHeaderImageItem(view: View)
    fun onRateItem(view: View)
    fun onPolicyItem(view: View)
    fun onUpdateItem(view: View)
    fun onFeedbackItem(view: View)
    fun onRestoreItem(view: View)
}
