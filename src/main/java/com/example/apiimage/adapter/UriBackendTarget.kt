package com.example.apiimage.adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import com.example.apiimage.data.entities.BgImageSprialApi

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

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
