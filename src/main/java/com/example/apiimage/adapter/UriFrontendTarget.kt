package com.example.apiimage.adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.orhanobut.hawk.Hawk

import com.example.apiimage.data.entities.BgImageSprialApi

import kotlinx.android.synthetic.main.item_background_sprial_api.view.*

/**
 * Receives the front layer of a tapped overlay: the overlay counts as downloaded from now on, the
 * row's progress goes away and both layers go to the adapter's listener.
 */
class UriFrontendTarget(
    private val holder: BackgroundAdapterSprialApi.DataViewHolder,
    private val item: BgImageSprialApi,
    private val adapter: BackgroundAdapterSprialApi,
    private val position: Int
) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val list = Hawk.get(adapter.folderDownloadImage, arrayListOf<String>())
        list.add(item.uriBackend)
        Hawk.put(adapter.folderDownloadImage, list)
        adapter.checkListCache()

        holder.containerView.prLoadDataApi.visibility = View.GONE
        holder.containerView.viewBgDataApi.visibility = View.GONE
        adapter.dripListener?.backgroundClick(position, holder.bitmapBackend!!, resource)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        holder.containerView.prLoadDataApi.visibility = View.GONE
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
