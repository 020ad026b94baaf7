/*
 * Feeds a grid of story templates (DataPhotoObject) into a RecyclerView built on
 * StoryBaseAdapterWithAds. setData must run first: it fills the list and sets photoObject, and the
 * bind and click code dereferences photoObject with !!. Each bind builds a thumbnail URL from
 * TemplateStoryCacheData, loads it with Glide, and shows the favourite and type badges. Favourite
 * toggles update both the item and the shared cache. Selecting a template goes through
 * callBackHome, and its continuation resets the types and posts a StoryUIUpdateItemEvent on
 * EventBus. addAdsTodAdapter inserts placeholder items with no thumbnail, and getItemViewType and
 * getSpanSize recognise them.
 */
package com.g3.libstoryui.adapter

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.g3.libstoryui.R
import com.g3.libstoryui.adapter.base.StoryBaseAdapterWithAds
import com.g3.libstoryui.callback.IStoryChooseTemplateListener
import com.g3.libstoryui.callback.IStoryHomeContentListener
import com.g3.libstoryui.callback.IStorySpanSize
import com.g3.libstoryui.core.StoryCateViewType
import com.g3.libstoryui.event.StoryUIUpdateItemEvent
import com.g3.libstoryui.network.DataPhotoObject
import com.g3.libstoryui.network.PhotoObject
import com.g3.libstoryui.utils.TemplateStoryCacheData

import org.greenrobot.eventbus.EventBus

class StoryChooseTemplateAdapter
    (private val context: Context) : StoryBaseAdapterWithAds(), IStorySpanSize {
    // Parent category of the shown templates. Set by setData, and read with !! in bind, so it must
    // be non-null before the first type 1 or 2 bind or click.
    var photoObject: PhotoObject? = null
    private var callBackHome: IStoryHomeContentListener? = null
    private var callBackChooseTemplate: IStoryChooseTemplateListener? = null
    private var listTemplateStory = mutableListOf<DataPhotoObject>()
    // True when showing the favourites list. This changes how types are reset, how spans are
    // sized, and whether un-favouriting removes the row.
    private var isFavouritePhoto = false
    private var options = RequestOptions()
    private var folderName = ""
    private var hasAddItemAdsStoryUIChooseTemplate = false
    // Adapter positions where ad placeholders were inserted. getSpanSize gives each of these 2
    // spans.
    private var listAds = mutableListOf<Int>()

    override fun onAbstractBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        // With a non-empty payload nothing is rebound, so a partial notify leaves the row as it
        // is.
        if (payloads.isEmpty())
            onBindViewHolder(holder, position)
    }

    override fun onAbstractBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is ListPhotoViewHolder) {
            val dataPhoto = listTemplateStory[position]
            Log.v("ssdsdsdsdsd", position.toString())
            // Builds the thumbnail URL from the cached linkStart, rootFolder, this adapter's
            // folderName, the item's folderName and its thumbnailImage, separated by %2F, with the
            // cached token appended.
            holder.url = TemplateStoryCacheData.templateStoryObject.linkStart +
                TemplateStoryCacheData.templateStoryObject.rootFolder +
                "%2F" + folderName + "%2F" + dataPhoto.folderName +
                "%2F" + dataPhoto.thumbnailImage +
                TemplateStoryCacheData.templateStoryObject.token

            // A fullUrl that is already set takes precedence, and the built URL is only stored on
            // the item when none exists.
            if (dataPhoto.fullUrl.isNullOrEmpty())
                dataPhoto.fullUrl = holder.url

            Glide.with(holder.itemView.context)
                .load(dataPhoto.fullUrl)
                .apply(options)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(GenericTransitionOptions.with(R.anim.alpha_animation))
                .into(holder.imgPhotoStory)

            if (dataPhoto.isFavourite) {
                holder.imgFavouriteStory.visibility = View.VISIBLE
            } else {
                holder.imgFavouriteStory.visibility = View.GONE
            }
            // The transparent overlay is hidden on every row except the last one.
            if (position != listTemplateStory.size - 1)
                holder.transparentView.visibility = View.GONE
            else
                holder.transparentView.visibility = View.VISIBLE

            // notifyDataSetChanged runs after the toggle so that the list change from removeData,
            // and the cached favourite flags, show on every row.
            holder.btnFavouriteStory.setOnClickListener {
                setFavouritePhoto(dataPhoto, holder, position)
                notifyDataSetChanged()
            }
            holder.root.setOnClickListener {
                // callBackHome receives a continuation. When the callback runs it, updateType
                // resets the template types and broadcasts the change. Nothing happens if the
                // callback is unset.
                callBackHome?.onSelect(
                    position, dataPhoto, photoObject!!
                ) {
                    updateType(position, photoObject!!, dataPhoto)
                }
            }
            // Type 0 hides the badge. Type 1 shows the watch-video icon and type 2 the in-app
            // icon. Other type values leave the badge as it was. The badge background is tinted by
            // photoObject.colorTypeList, and an unmatched colour name leaves the tint unchanged.
            when (dataPhoto.type) {
                0 -> {
                    holder.rootItemTypeChooseStory.visibility = View.GONE
                }
                1 -> {
                    holder.rootItemTypeChooseStory.visibility = View.VISIBLE
                    holder.imgTypeIconChooseStory.setBackgroundResource(R.drawable.story_ic_watchvideo_type)
                    when (photoObject!!.colorTypeList) {
                        "STORY_TITLE_GREEN" -> {
                            holder.imgTypeBackgroundChooseStory.background.setTint(context.resources.getColor(R.color.green_story))
                        }
                        "STORY_TITLE_ORANGE" -> {
                            holder.imgTypeBackgroundChooseStory.background.setTint(context.resources.getColor(R.color.orange_story))
                        }
                        "STORY_TITLE_PURPLE" -> {
                            holder.imgTypeBackgroundChooseStory.background.setTint(context.resources.getColor(R.color.purple_story))
                        }
                        "STORY_TITLE_BLUE" -> {
                            holder.imgTypeBackgroundChooseStory.background.setTint(context.resources.getColor(R.color.blue_story))
                        }
                        "STORY_TITLE_PINK" -> {
                            holder.imgTypeBackgroundChooseStory.background.setTint(context.resources.getColor(R.color.pink_story))
                        }
                    }
                }
                2 -> {
                    holder.rootItemTypeChooseStory.visibility = View.VISIBLE
                    holder.imgTypeIconChooseStory.setBackgroundResource(R.drawable.story_ic_inapp_type)
                    when (photoObject!!.colorTypeList) {
                        "STORY_TITLE_GREEN" -> {
                            holder.imgTypeBackgroundChooseStory.background.setTint(context.resources.getColor(R.color.green_story))
                        }
                        "STORY_TITLE_ORANGE" -> {
                            holder.imgTypeBackgroundChooseStory.background.setTint(context.resources.getColor(R.color.orange_story))
                        }
                        "STORY_TITLE_PURPLE" -> {
                            holder.imgTypeBackgroundChooseStory.background.setTint(context.resources.getColor(R.color.purple_story))
                        }
                        "STORY_TITLE_BLUE" -> {
                            holder.imgTypeBackgroundChooseStory.background.setTint(context.resources.getColor(R.color.blue_story))
                        }
                        "STORY_TITLE_PINK" -> {
                            holder.imgTypeBackgroundChooseStory.background.setTint(context.resources.getColor(R.color.pink_story))
                        }
                    }
                }
            }
        }
    }

    // The original type is captured before updateTypeItem resets it, because that call may set
    // this same item's type to 0. For example, a type 2 item still posts an event with type 2. Any
    // value other than 1 or 2 is sent as 0.
    fun updateType(position: Int, photoObject: PhotoObject, photoItem: DataPhotoObject) {
        val typeInt = when (photoItem.type) {
            1 -> {
                1
            }
            2 -> {
                2
            }
            else -> {
                0
            }
        }
        updateTypeItem(photoItem)
        notifyDataSetChanged()
        sendEventUpdate(typeInt, photoItem, photoObject)
        // The second onSelect gets an empty continuation, so it cannot trigger updateType again.
        callBackHome?.onSelect(position, photoItem, photoObject) { }
    }

    // In the normal list every item's type becomes 0. In favourites mode only items sharing the
    // selected item's category are reset. The adapter's own photoObject is reset as well, not the
    // parameter passed to updateType.
    private fun updateTypeItem(photoItem: DataPhotoObject) {
        if (!isFavouritePhoto)
        {
            listTemplateStory.forEach { dataPhotoObject ->
                dataPhotoObject.type = 0
            }
        } else // favourite list: reset only items of the same category
        {
            listTemplateStory.forEach { dataPhotoObject ->
                if (dataPhotoObject.category == photoItem.category) {
                    dataPhotoObject.type = 0
                }
            }
        }
        photoObject?.type = 0
    }

    private fun sendEventUpdate(type: Int, photoItem: DataPhotoObject, photoObject: PhotoObject) {
        val event = StoryUIUpdateItemEvent()
        event.type = type
        event.dataPhotoObject = photoItem
        event.photoObject = photoObject
        EventBus.getDefault().post(event)
    }

    override fun getAbstractItemCount(): Int {
        // Delegates to getItemCount, so the base class sees the list size, including any inserted
        // ad placeholders.
        return itemCount
    }

    override fun onAbstractCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The Glide options are recreated on each holder creation, and bind applies them.
        options = RequestOptions()
        // Both view types inflate the same photo layout and apply the same sizing.
        return if (viewType == StoryCateViewType.NORMAL_TYPE.value)
            ListPhotoViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.photo_item_story, parent, false)
            ).also {
                setItemSize(it)
            }
        else
        {
            ListPhotoViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.photo_item_story, parent, false)
            ).also {
                setItemSize(it)
            }
        }
    }

    override fun getItemData(position: Int): Any {
        return listTemplateStory[position]
    }

    fun sethasAddAds(hasAdd: Boolean) {
        hasAddItemAdsStoryUIChooseTemplate = hasAdd
    }

    override fun hasAddAds(): Boolean {
        return hasAddItemAdsStoryUIChooseTemplate
    }

    // Returns the live backing list rather than a copy, so callers that add to it change what the
    // adapter displays.
    fun getData(): MutableList<DataPhotoObject> {
        return listTemplateStory
    }

    override fun getItemCount(): Int {
        return listTemplateStory.size
    }

    override fun getItemViewType(position: Int): Int {
        // TextUtils.isEmpty treats null as empty, so the placeholders inserted by
        // addAdsTodAdapter, whose thumbnailImage is null, report ADS_TYPE.
        return if (TextUtils.isEmpty(listTemplateStory[position].thumbnailImage))
            StoryCateViewType.ADS_TYPE.value
        else
            StoryCateViewType.NORMAL_TYPE.value
    }

    override fun getSpanSize(position: Int): Int {
        // Favourites never contain ad slots, so every item takes one span. In the normal list, ad
        // positions take 2 spans.
        return if (isFavouritePhoto)
            1
        else if (listAds.contains(position)) 2 else 1
    }

    private fun setFavouritePhoto(
        dataPhotoObject: DataPhotoObject, holder: ListPhotoViewHolder,
        position: Int
    ) {
        if (dataPhotoObject.isFavourite) //remove favourite
        {
            favouriteOff(dataPhotoObject, holder, position)
        } else // set favourite
        {
            favouriteOn(dataPhotoObject, holder, position)
        }
    }

    private fun favouriteOff(
        dataPhotoObject: DataPhotoObject, holder: ListPhotoViewHolder,
        position: Int
    ) {
        dataPhotoObject.isFavourite = false
        // Clears the flag on every cached entry in every photo list whose folderName matches, so
        // copies of the template elsewhere also stop showing as favourite.
        TemplateStoryCacheData.templateStoryObject.listPhoto?.forEach { photoObject ->
            photoObject.listDataPhoto?.forEach { dataPhoto ->
                if (dataPhoto.folderName == dataPhotoObject.folderName) {
                    dataPhoto.isFavourite = false
                }
            }
        }
        holder.imgFavouriteStory.visibility = View.GONE
        favouriteClickAnimation(holder.imgFavouriteStory)
        favouriteClickAnimation(holder.imgFavouriteBorderStory)
        // Cache removal, and in favourites mode removal of the row itself, happen only when the
        // item has a folderName.
        if (dataPhotoObject.folderName != null) {
            TemplateStoryCacheData.removeFavouriteItem(dataPhotoObject, position)
            if (isFavouritePhoto) {
                removeData(dataPhotoObject)
            }
        }
    }

    private fun favouriteOn(
        dataPhotoObject: DataPhotoObject, holder: ListPhotoViewHolder,
        position: Int
    ) {
        dataPhotoObject.isFavourite = true
        holder.imgFavouriteStory.visibility = View.VISIBLE
        favouriteClickAnimation(holder.imgFavouriteStory)
        favouriteClickAnimation(holder.imgFavouriteBorderStory)
        // The empty-list callback receives the current list, so the listener can decide whether to
        // show its empty state.
        TemplateStoryCacheData.saveToFavourite(dataPhotoObject)
        callBackChooseTemplate?.showEmptyListFavourite(listTemplateStory)
    }

    private fun setItemSize(holder: ListPhotoViewHolder) {

        // Sizes are derived from half the screen width. For a 1080 px screen, width is 540: the
        // root is 540×961, both favourite icons are 120×120, the type badge root is 216×216, and
        // the type icon is 98×77.
        val width = Resources.getSystem().displayMetrics.widthPixels / 2f
        holder.root.layoutParams.width = width.toInt()
        holder.root.layoutParams.height = (1.78f * width).toInt()

        holder.imgFavouriteStory.layoutParams.width = (width / 4.5).toInt()
        holder.imgFavouriteStory.layoutParams.height = (width / 4.5).toInt()

        holder.imgFavouriteBorderStory.layoutParams.width = (width / 4.5).toInt()
        holder.imgFavouriteBorderStory.layoutParams.height = (width / 4.5).toInt()

        holder.rootItemTypeChooseStory.layoutParams.width = (width / 2.5).toInt()
        holder.rootItemTypeChooseStory.layoutParams.height = (width / 2.5).toInt()

        holder.imgTypeIconChooseStory.layoutParams.width = (width / 5.5).toInt()
        holder.imgTypeIconChooseStory.layoutParams.height = (width / 7).toInt()

    }

    private fun removeData(dataPhotoObject: DataPhotoObject) {
        // After removing the item, the title and the empty state are refreshed from the remaining
        // list before the grid is redrawn.
        listTemplateStory.remove(dataPhotoObject)
        callBackChooseTemplate?.onTitleChange(listTemplateStory)
        callBackChooseTemplate?.showEmptyListFavourite(listTemplateStory)
        notifyDataSetChanged()
    }

    fun setData(
        _listTemplateStory: List<DataPhotoObject>, _folderName: String,
        _photoObject: PhotoObject, _isFavouritePhoto: Boolean
    ) {
        // The incoming items are copied into the adapter's own list, so later changes to the
        // caller's list have no effect here.
        if (!listTemplateStory.isNullOrEmpty())
            listTemplateStory.clear()

        isFavouritePhoto = _isFavouritePhoto

        this.listTemplateStory.addAll(_listTemplateStory)
        folderName = _folderName
        photoObject = _photoObject
        notifyDataSetChanged()
    }

    private fun favouriteClickAnimation(view: View) {
        view.scaleX = 0.7f
        view.scaleY = 0.7f
        view.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(100)
            .start()
    }

    fun setCallBackHome(callBack: IStoryHomeContentListener) {
        this.callBackHome = callBack
    }

    fun setCallBackChooseTemplate(callBack: IStoryChooseTemplateListener) {
        this.callBackChooseTemplate = callBack
    }

    // Runs only once, because hasAddAds is set to true before the inserts. It needs at least two
    // items and a positive step.
    override fun addAdsTodAdapter(totalItemCount: Int, numberItemVisible: Int) {
        if (totalItemCount >= 2 && !hasAddAds()) {
            sethasAddAds(true)
            listAds?.clear()
            if (numberItemVisible <= 0) {
                throw IllegalArgumentException("Step must be positive, was: $numberItemVisible.")
            }
            // Marks one ad slot per numberItemVisible items, starting at 2. For example,
            // totalItemCount 10 with step 4 gives 2, 6 and 10.
            val progression = (2..totalItemCount step numberItemVisible).toList()

            try {
                for (i in progression) {
                    // Adding listAds.size shifts each index past the placeholders already
                    // inserted. Each new placeholder has a null thumbnail, which makes
                    // getItemViewType treat it as an ad.
                    val position = calculateNumberIndexAds(i) + this.listAds.size
                    listAds.add(position)
                    val data = DataPhotoObject().also { it.thumbnailImage = null }
                    getData()?.add(position, data)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }
}
