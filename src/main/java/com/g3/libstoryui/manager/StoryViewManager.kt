package com.g3.libstoryui.manager

import android.app.Activity
import android.view.View
import android.widget.LinearLayout

import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

/**
 * The ad slots of the story screens: the template list's slot (with its loading view), the
 * template detail's small native slot and the bottom slot. A slot set while ads are shown gets a
 * native ad; hiding ads (a VIP user) hides every slot.
 */
class StoryViewManager private constructor() {
    private val listLayoutAds = ArrayList<View>()
    private val listLayoutTypes = ArrayList<Int>()
    private val listLayoutLoading = ArrayList<View>()
    private var isShowAds = true

    companion object {
        private var instance: StoryViewManager? = null

        fun getInstance(activity: Activity): StoryViewManager {
            if (instance == null) instance = StoryViewManager()
            return instance!!
        }
    }

    fun setLayoutAdsListTemplate(layoutAds: View, layoutLoadingAds: View) {
        listLayoutLoading.add(layoutLoadingAds)
        layoutLoadingAds.visibility = if (isShowAds) View.VISIBLE else View.GONE
        addLayout(layoutAds, InstanceConnectLibWithAds.native180)
    }

    fun setLayoutAdsNativeSmallistTemplate(layout: View) {
        addLayout(layout, InstanceConnectLibWithAds.nativeSmall)
    }

    fun setLayoutAdsBottomTemplate(layout: View) {
        addLayout(layout, InstanceConnectLibWithAds.nativeSmall)
    }

    private fun addLayout(layout: View, layoutType: Int) {
        listLayoutAds.add(layout)
        listLayoutTypes.add(layoutType)
        layout.visibility = if (isShowAds) View.VISIBLE else View.GONE
        if (isShowAds && layout is LinearLayout) InstanceConnectLibWithAds.loadAdsNative(layout, layoutType)
    }

    fun setShowAdsStory(isShow: Boolean) {
        val wasShown = isShowAds
        isShowAds = isShow
        listLayoutAds.forEach { it.visibility = if (isShow) View.VISIBLE else View.GONE }
        listLayoutLoading.forEach { it.visibility = if (isShow) View.VISIBLE else View.GONE }
        if (isShow && !wasShown) {
            listLayoutAds.forEachIndexed { index, layout ->
                if (layout is LinearLayout) InstanceConnectLibWithAds.loadAdsNative(layout, listLayoutTypes[index])
            }
        }
    }

    /**
     * Forgets the slots (their screen is closing).
     */
    fun clearAds() {
        listLayoutAds.clear()
        listLayoutTypes.clear()
        listLayoutLoading.clear()
    }
}
