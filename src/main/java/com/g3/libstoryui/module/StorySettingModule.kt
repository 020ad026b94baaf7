/*
 * Connects a navigation drawer's items to a callback interface. viewConfig must run first: it
 * stores every view in lateinit fields and attaches the click listeners, and calling hideBtnVip
 * before it throws UninitializedPropertyAccessException. Each item click closes the drawer from
 * its start edge and then forwards the clicked view to the matching IStoryNavigationEvent method.
 * The listener is read only when a click happens, so setNavigationItemEvent works whether it is
 * called before or after viewConfig.
 */
package com.g3.libstoryui.module

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.drawerlayout.widget.DrawerLayout

import com.g3.libstoryui.callback.IStoryNavigationEvent
import com.google.android.material.navigation.NavigationView

class StorySettingModule(private val context: Context) {
    private lateinit var storyBtnVip: View
    private lateinit var drawer_layout: DrawerLayout
    private lateinit var nav_view: NavigationView
    private lateinit var navHeaderStory: ImageView
    private lateinit var navRateStory: RelativeLayout
    private lateinit var navPolicyStory: RelativeLayout
    private lateinit var navUpdateStory: RelativeLayout
    private lateinit var navFeedbackStory: RelativeLayout
    private lateinit var navRestoreStory: RelativeLayout
    /**
     * Clicks that arrive while this is null still close the drawer, but nothing is notified.
     */
    private var listener: IStoryNavigationEvent? = null
    fun viewConfig(
        _storyBtnVip: View,
        _drawer_layout: DrawerLayout,
        _nav_view: NavigationView,
        _navHeaderStory: ImageView,
        _navRateStory: RelativeLayout,
        _navPolicyStory: RelativeLayout,
        _navUpdateStory: RelativeLayout,
        _navFeedbackStory: RelativeLayout,
        _navRestoreStory: RelativeLayout
    ) {
        storyBtnVip = _storyBtnVip
        drawer_layout = _drawer_layout
        nav_view = _nav_view
        navHeaderStory = _navHeaderStory
        navRateStory = _navRateStory
        navPolicyStory = _navPolicyStory
        navUpdateStory = _navUpdateStory
        navFeedbackStory = _navFeedbackStory
        navRestoreStory = _navRestoreStory
        // Listeners are attached only after every field is assigned, because the handlers read
        // drawer_layout.
        onNavigationItemEvent()
    }

    /**
     * Calling this again replaces each view's listener rather than adding a second one, because
     * setOnClickListener keeps a single listener.
     */
    private fun onNavigationItemEvent() {
        navHeaderStory.setOnClickListener {
            // The drawer closes before the callback runs, so a screen opened by the callback is
            // not covered by the open drawer.
            drawer_layout.closeDrawer(Gravity.START)
            listener?.onHeaderImageItem(it)
        }

        navRateStory.setOnClickListener {
            drawer_layout.closeDrawer(Gravity.START)
            listener?.onRateItem(it)
        }

        navPolicyStory.setOnClickListener {
            drawer_layout.closeDrawer(Gravity.START)
            listener?.onPolicyItem(it)
        }

        navUpdateStory.setOnClickListener {
            drawer_layout.closeDrawer(Gravity.START)
            listener?.onUpdateItem(it)
        }

        navFeedbackStory.setOnClickListener {
            drawer_layout.closeDrawer(Gravity.START)
            listener?.onFeedbackItem(it)
        }

        navRestoreStory.setOnClickListener {
            drawer_layout.closeDrawer(Gravity.START)
            listener?.onRestoreItem(it)
        }
    }

    /**
     * true sets GONE, which also frees the button's layout space. false sets VISIBLE.
     */
    fun hideBtnVip(isHide: Boolean) {
        if (isHide) {
            storyBtnVip.visibility = View.GONE
        } else {
            storyBtnVip.visibility = View.VISIBLE
        }
    }

    fun setNavigationItemEvent(callBack: IStoryNavigationEvent) {
        this.listener = callBack
    }
}
