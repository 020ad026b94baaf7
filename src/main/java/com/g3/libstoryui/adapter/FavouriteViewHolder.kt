package com.g3.libstoryui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.g3.libstoryui.R

/**
 * A tile of a category's template strip (favourite_item_story): the thumbnail, the type badge and
 * the show-all tile. url is the thumbnail's link.
 */
class FavouriteViewHolder(v: View) : RecyclerView.ViewHolder(v) {
    var url = ""
    val rootItemFavouriteStory: RelativeLayout = v.findViewById(R.id.rootItemFavouriteStory)
    val imgItemFavouriteStory: ImageView = v.findViewById(R.id.imgItemFavouriteStory)
    val imgShowAllStory: RelativeLayout = v.findViewById(R.id.imgShowAllStory)
    val imgShowAllBackgroundStory: ImageView = v.findViewById(R.id.imgShowAllBackgroundStory)
    val icShowAllStory: ImageView = v.findViewById(R.id.icShowAllStory)
    val rootItemTypeStory: RelativeLayout = v.findViewById(R.id.rootItemTypeStory)
    val imgTypeBackgroundStory: ImageView = v.findViewById(R.id.imgTypeBackgroundStory)
    val imgTypeIconStory: ImageView = v.findViewById(R.id.imgTypeIconStory)
    val transparentViewAdapter: View = v.findViewById(R.id.transparentViewAdapter)
}
