package com.g3.libstoryui.callback

import android.view.View

interface IStoryHomeListener {
    fun onAdsListener(view: View)
    fun onVipClick(view: View)
}
