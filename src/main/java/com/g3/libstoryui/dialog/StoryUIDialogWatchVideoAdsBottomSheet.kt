package com.g3.libstoryui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.g3.libstoryui.R
import com.g3.libstoryui.network.DataPhotoObject
import com.g3.libstoryui.network.PhotoObject
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Offers two ways to unlock a template's category of totalTemplate templates: watch a video or get
 * premium. Either button closes the sheet and runs its action.
 */
class StoryUIDialogWatchVideoAdsBottomSheet() : BottomSheetDialogFragment() {
    private var dataPhotoObject: DataPhotoObject? = null
    private var photoObject: PhotoObject? = null
    private var totalTemplate = 0
    private var clickWatchAds: () -> Unit = {}
    private var clickPremium: () -> Unit = {}

    constructor(
        dataPhotoObject: DataPhotoObject,
        photoObject: PhotoObject,
        totalTemplate: Int,
        clickWatchAds: () -> Unit,
        clickPremium: () -> Unit
    ) : this() {
        this.dataPhotoObject = dataPhotoObject
        this.photoObject = photoObject
        this.totalTemplate = totalTemplate
        this.clickWatchAds = clickWatchAds
        this.clickPremium = clickPremium
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A sheet that the system rebuilds when the screen is recreated has lost its template and
        // actions, so it closes; the template opens it again.
        if (dataPhotoObject == null) {
            dismissAllowingStateLoss()
            return null
        }
        val view = inflater.inflate(R.layout.story_dialog_watch_video_ads, container, false)
        Glide.with(view).load(dataPhotoObject!!.fullUrl).into(view.findViewById<ImageView>(R.id.story_dialog_watch_video_img))
        view.findViewById<TextView>(R.id.story_dialog_watch_video_tv_title).text = photoObject!!.folderName
        view.findViewById<TextView>(R.id.story_dialog_watch_video_tv_total).text =
            getString(R.string.storyui_unlock_templates, totalTemplate)
        view.findViewById<View>(R.id.story_dialog_watch_video_btn_watch).setOnClickListener {
            dismiss()
            clickWatchAds()
        }
        view.findViewById<View>(R.id.story_dialog_watch_video_btn_premium).setOnClickListener {
            dismiss()
            clickPremium()
        }
        return view
    }
}
