package com.g3.libstoryui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.g3.libstoryui.R

/**
 * A template tile of the template grid (photo_item_story): the thumbnail, the favourite button
 * and mark, and the type badge. url is the thumbnail's link.
 */
class ListPhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var url = ""
    val root: RelativeLayout = itemView.findViewById(R.id.rootItemChooseStory)
    val imgPhotoStory: ImageView = itemView.findViewById(R.id.imgPhotoStory)
    val btnFavouriteStory: View = itemView.findViewById(R.id.btnFavouriteStory)
    val imgFavouriteStory: ImageView = itemView.findViewById(R.id.imgFavouriteStory)
    val imgFavouriteBorderStory: ImageView = itemView.findViewById(R.id.imgFavouriteBorderStory)
    val transparentView: View = itemView.findViewById(R.id.transparentViewChooseStory)
    val rootItemTypeChooseStory: RelativeLayout = itemView.findViewById(R.id.rootItemTypeChooseStory)
    val imgTypeBackgroundChooseStory: ImageView = itemView.findViewById(R.id.imgTypeBackgroundChooseStory)
    val imgTypeIconChooseStory: ImageView = itemView.findViewById(R.id.imgTypeIconChooseStory)
}
