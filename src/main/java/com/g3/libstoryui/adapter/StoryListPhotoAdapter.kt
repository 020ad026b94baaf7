/*
 * Shows up to seven story thumbnails from one folder in a RecyclerView, turning the seventh tile
 * into a show-all tile, and unlocks locked items once the host agrees. setData copies the item
 * references, then stamps each item with the folder's lock type and color. onBindViewHolder builds
 * each holder's URL and badge, but Glide loads the image only when the view attaches and clears it
 * on detach. Taps go to OnStoryPhotoListener. If the listener runs the callback it is given,
 * updateType frees the items, refreshes the list, posts a StoryUIUpdateItemEvent and repeats the
 * selection with a no-op callback.
 */
package com.g3.libstoryui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.g3.libstoryui.R
import com.g3.libstoryui.event.StoryUIUpdateItemEvent
import com.g3.libstoryui.network.DataPhotoObject
import com.g3.libstoryui.network.PhotoObject
import com.g3.libstoryui.utils.TemplateStoryCacheData
import org.greenrobot.eventbus.EventBus

@SuppressLint("NotifyDataSetChanged")
class StoryListPhotoAdapter(private val context: Context) :
    RecyclerView.Adapter<FavouriteViewHolder>() {
    /**
     * Holds the caller's DataPhotoObject instances rather than copies, so setData and updateType
     * change the caller's objects too.
     */
    private var listPhotoStory = mutableListOf<DataPhotoObject>()
    private var folderName = ""

    /**
     * The folder this list shows. Tap handlers read it, so setData must run before any tile can be
     * tapped.
     */
    var photoObject: PhotoObject? = null

    /**
     * Used by every attach-time load. onCreateViewHolder replaces it with an empty RequestOptions,
     * so loads use Glide's defaults plus the options chained in onViewAttachedToWindow.
     */
    private var options: RequestOptions = RequestOptions()

    var onStoryPhotoListener: OnStoryPhotoListener? = null
    /**
     * updateType does not touch this field, because its local variable of the same name shadows
     * it.
     */
    var type : Int? = FREE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavouriteViewHolder {
        options = RequestOptions()
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.favourite_item_story, parent, false)
        val favouriteViewHolder = FavouriteViewHolder(v)
        setItemSize(favouriteViewHolder)
        return favouriteViewHolder
    }

    override fun getItemCount(): Int {
        // For example, 12 items report 7 and 4 items report 4. The stored list is not trimmed, and
        // onSelectShowAll receives it whole.
        return if (listPhotoStory.size <= SHOW_ALL_VALUE) {
            listPhotoStory.size
        } else {
            //SHOW ALL VALUE
            SHOW_ALL_VALUE
        }
    }

    override fun onViewDetachedFromWindow(holder: FavouriteViewHolder) {
        // Cancels the request and releases the image while the tile is off screen. Attaching again
        // reloads it from holder.url, and ALL disk caching lets that reload come from disk.
        Glide.with(holder.itemView.context).clear(holder.imgItemFavouriteStory)
        super.onViewDetachedFromWindow(holder)
    }

    override fun onViewAttachedToWindow(holder: FavouriteViewHolder) {
        Glide.with(holder.itemView.context)
            .load(holder.url)
            .apply(options)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transition(GenericTransitionOptions.with(R.anim.alpha_animation))
            .into(holder.imgItemFavouriteStory)

        super.onViewAttachedToWindow(holder)
    }

    override fun onBindViewHolder(holder: FavouriteViewHolder, position: Int) {
        // This runs before the type switch below, and that switch sets rootItemTypeStory
        // visibility again; it treats the show-all tile as FREE so its badge stays hidden.
        visibleShowAllItem(position, holder)

        val objectCategory = listPhotoStory[position]
        // For example, rootFolder "stories", folderName "Love", item folder "a" and thumbnail
        // "1.jpg" give linkStart + "stories%2FLove%2Fa%2F1.jpg" + token. %2F is an encoded slash,
        // so the nested path stays one URL segment.
        holder.url = TemplateStoryCacheData.getTemplateStoryObject().linkStart +
                TemplateStoryCacheData.getTemplateStoryObject().rootFolder +
                "%2F$folderName%2F" + objectCategory.folderName + "%2F" + objectCategory.thumbnailImage +
                TemplateStoryCacheData.getTemplateStoryObject().token

        // A non-empty fullUrl overrides the built path completely.
        if (objectCategory.fullUrl!=null && objectCategory.fullUrl?.isNotEmpty() == true) {
            holder.url = objectCategory.fullUrl!!
        }
        // The image and the root tile send the same selection. updateType runs only if the
        // listener calls the trailing callback.
        holder.imgItemFavouriteStory.setOnClickListener {
            if (photoObject!=null && onStoryPhotoListener!=null){
                onStoryPhotoListener?.onSelectPhoto(
                    position,
                    objectCategory,
                    photoObject!!
                ) {
                    updateType(position, photoObject!!, objectCategory)
                }
            }
        }

        // photoObject is dereferenced with !! here, so setData must have run first.
        holder.imgShowAllBackgroundStory.setOnClickListener {
            onStoryPhotoListener?.onSelectShowAll(
                listPhotoStory,
                folderName,
                photoObject!!
            )
        }
        holder.rootItemFavouriteStory.setOnClickListener {
            if (photoObject!=null && onStoryPhotoListener!=null){
                onStoryPhotoListener?.onSelectPhoto(
                    position,
                    objectCategory,
                    photoObject!!
                ) {
                    updateType(position, photoObject!!, objectCategory)
                }
            }
        }

        // Positions above CHECK_SHOW_ALL_VISIBLE count as FREE, so the show-all tile never gets a
        // badge. A type other than 0, 1 or 2 matches no branch and leaves the badge visible. A
        // colorType not listed below keeps whatever tint the recycled view already had.
        when (if (position > CHECK_SHOW_ALL_VISIBLE) FREE else objectCategory.type) {
            FREE -> {
                holder.rootItemTypeStory.visibility = View.GONE
            }
            WATCH_VIDEO -> {
                holder.rootItemTypeStory.visibility = View.VISIBLE
                holder.imgTypeIconStory.setBackgroundResource(R.drawable.story_ic_watchvideo_type)
                when (objectCategory.colorType) {
                    "STORY_TITLE_GREEN" -> holder.imgTypeBackgroundStory.background.setTint(
                        context.resources.getColor(
                            R.color.green_story
                        )
                    )
                    "STORY_TITLE_ORANGE" -> holder.imgTypeBackgroundStory.background.setTint(
                        context.resources.getColor(
                            R.color.orange_story
                        )
                    )
                    "STORY_TITLE_PURPLE" -> holder.imgTypeBackgroundStory.background.setTint(
                        context.resources.getColor(
                            R.color.purple_story
                        )
                    )
                    "STORY_TITLE_BLUE" -> holder.imgTypeBackgroundStory.background.setTint(
                        context.resources.getColor(
                            R.color.blue_story
                        )
                    )
                    "STORY_TITLE_PINK" -> holder.imgTypeBackgroundStory.background.setTint(
                        context.resources.getColor(
                            R.color.pink_story
                        )
                    )
                }
            }
            IN_APP -> {
                holder.rootItemTypeStory.visibility = View.VISIBLE
                holder.imgTypeIconStory.setBackgroundResource(R.drawable.story_ic_inapp_type)
                when (objectCategory.colorType) {
                    "STORY_TITLE_GREEN" -> holder.imgTypeBackgroundStory.background.setTint(
                        context.resources.getColor(
                            R.color.green_story
                        )
                    )
                    "STORY_TITLE_ORANGE" -> holder.imgTypeBackgroundStory.background.setTint(
                        context.resources.getColor(
                            R.color.orange_story
                        )
                    )
                    "STORY_TITLE_PURPLE" -> holder.imgTypeBackgroundStory.background.setTint(
                        context.resources.getColor(
                            R.color.purple_story
                        )
                    )
                    "STORY_TITLE_BLUE" -> holder.imgTypeBackgroundStory.background.setTint(
                        context.resources.getColor(
                            R.color.blue_story
                        )
                    )
                    "STORY_TITLE_PINK" -> holder.imgTypeBackgroundStory.background.setTint(
                        context.resources.getColor(
                            R.color.pink_story
                        )
                    )
                }
            }
        }
    }

    /**
     * Runs after the listener agrees to unlock. The local type records what kind of lock was
     * removed. It stays FREE if the item was already free, and then no data changes, but the
     * refresh, event and selection still happen.
     */
    fun updateType(position: Int = 0, photoObject: PhotoObject, photoItem: DataPhotoObject) {
        var type = FREE
        if (photoItem.type == WATCH_VIDEO) {
            // Favourites mix categories, so only the shown items of the tapped item's category are
            // freed. For example, tapping a locked "cat" item frees every "cat" item in the list
            // and leaves "dog" items locked.
            if (photoObject.folderName == context.getString(R.string.storyui_favourite)) {
                listPhotoStory?.let {
                    for (data in it.iterator()) {
                        if (data.category == photoItem.category) {
                            data.type = FREE
                        }
                    }
                }
            } else {
                // Any other folder unlocks as a whole through photoObject.listDataPhoto. Items in
                // listPhotoStory change only where they are the same objects.
                photoObject.listDataPhoto?.let {
                    for (data in it.iterator()) {
                        data.type = FREE
                        // not update colorType
                    }
                }
            }
            // Clearing the folder's own type keeps the next setData from stamping the old lock
            // back onto its items.
            photoObject.type = FREE
            type = WATCH_VIDEO
        } else if (photoItem.type == IN_APP) {
            if (photoObject.folderName == context.getString(R.string.storyui_favourite)) {
                listPhotoStory?.let {
                    for (data in it.iterator()) {
                        if (data.category == photoItem.category) {
                            data.type = FREE
                        }
                    }
                }
            } else {
                photoObject.listDataPhoto?.let {
                    for (data in it.iterator()) {
                        data.type = FREE
                    }
                }
            }
            photoObject.type = FREE
            type = IN_APP
        }
        notifyDataSetChanged()

        // Subscribers get 0, 1 or 2 and can tell a real unlock from a plain free selection.
        sendEventUpdate(type, photoItem, photoObject)
        // The empty callback lets the listener finish the selection without calling updateType
        // again.
        onStoryPhotoListener?.onSelectPhoto(position, photoItem, photoObject) {}
    }

    private fun sendEventUpdate(type: Int, photoItem: DataPhotoObject, photoObject: PhotoObject) {
        val event = StoryUIUpdateItemEvent()
        event.type = type
        event.dataPhotoObject = photoItem
        event.photoObject = photoObject
        EventBus.getDefault().post(event)
    }

    fun setData(
        _listPhotoStory: List<DataPhotoObject>,
        _folderName: String,
        _photoObject: PhotoObject,
    ) {
        // The list is emptied in place, not replaced, so it keeps the same MutableList object.
        if (listPhotoStory.isNotEmpty()) listPhotoStory.clear()
        listPhotoStory.addAll(_listPhotoStory)
        folderName = _folderName
        photoObject = _photoObject
        for (objectCategory in listPhotoStory) {
            // Items outside the favourite folder inherit the folder's lock type. Favourite items
            // keep their own, since they come from different folders.
            if (photoObject!!.folderName != context.getString(R.string.storyui_favourite)) {
                objectCategory.type = photoObject!!.type
            }
            // Every item takes the folder's color key, including favourites. onBindViewHolder
            // reads it to tint the badge.
            objectCategory.colorType = photoObject!!.colorTypeList
        }
        notifyDataSetChanged()
    }

    /**
     * Sizes every part from the full screen width, so about 3.5 tiles fit across. On a 1080 px
     * screen the tile is 308×385, the show-all icon is 102, the badge square is 123 and the badge
     * icon is 56×44.
     */
    private fun setItemSize(holder: FavouriteViewHolder) {
        // screen
        val width = (Resources.getSystem().displayMetrics.widthPixels).toFloat()

        // item size
        holder.rootItemFavouriteStory.layoutParams.width = (width / 3.5f).toInt()
        holder.rootItemFavouriteStory.layoutParams.height = (width / 3.5f * RATE_SCREEN).toInt()

        // show all
        holder.imgShowAllStory.layoutParams.width = (width / 3.5f).toInt()
        holder.imgShowAllStory.layoutParams.height = (width / 3.5f * RATE_SCREEN).toInt()
        holder.icShowAllStory.layoutParams.width = (width / 3.5f / 3).toInt()
        holder.icShowAllStory.layoutParams.height = (width / 3.5f / 3).toInt()

        // item type
        holder.rootItemTypeStory.layoutParams.width = (width / 3.5f / 2.5).toInt()
        holder.rootItemTypeStory.layoutParams.height = (width / 3.5f / 2.5).toInt()
        holder.imgTypeIconStory.layoutParams.width = (width / 3.5f / 5.5).toInt()
        holder.imgTypeIconStory.layoutParams.height = (width / 3.5f / 7f).toInt()
    }

    private fun visibleShowAllItem(position: Int, holder: FavouriteViewHolder) {
        // With the 7-item cap this is true only at position 6. The last tile then shows the
        // show-all image and overlay instead of the photo.
        if (position > CHECK_SHOW_ALL_VISIBLE) {
            holder.imgShowAllStory.visibility = View.VISIBLE
            holder.imgItemFavouriteStory.visibility = View.GONE
            holder.rootItemTypeStory.visibility = View.GONE
            holder.transparentViewAdapter.visibility = View.VISIBLE
        } else {
            holder.imgShowAllStory.visibility = View.GONE
            holder.imgItemFavouriteStory.visibility = View.VISIBLE
            holder.rootItemTypeStory.visibility = View.VISIBLE
            holder.transparentViewAdapter.visibility = View.GONE
        }
    }

    companion object {
        /**
         * The highest number of tiles shown. The last of them becomes the show-all tile.
         */
        const val SHOW_ALL_VALUE = 7
        /**
         * Height-to-width ratio of each tile.
         */
        const val RATE_SCREEN = 1.25f
        const val RATE_SCREEN_16_9 = 1.78f
        /**
         * Equals 5, so position 6, the last allowed, is the only show-all position.
         */
        const val CHECK_SHOW_ALL_VISIBLE = SHOW_ALL_VALUE - 2

        /**
         * Lock kinds stored in DataPhotoObject.type and PhotoObject.type and sent in
         * StoryUIUpdateItemEvent.type.
         */
        const val FREE = 0
        const val WATCH_VIDEO = 1
        const val IN_APP = 2
    }
}
