package com.example.apiimage.adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import com.example.apiimage.data.entities.BgImageSprialApi

import kotlinx.android.synthetic.main.item_background_sprial_api.view.*

/**
 * Receives the back layer of a tapped overlay, keeps it on the holder and starts the front layer.
 */
class UriBackendTarget(
    private val holder: BackgroundAdapterSprialApi.DataViewHolder,
    private val item: BgImageSprialApi,
    private val position: Int
) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        holder.bitmapBackend = resource
        holder.loadUriFrontend(item, position)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        holder.containerView.prLoadDataApi.visibility = View.GONE
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
