/*
 * Lists stored favourites in the detail grid; each entity holds a type ordinal and a JSON value.
 * itemOf parses that JSON with the shared Gson from BgBlurUtils into the model that the matching
 * detail list uses. onBindItem picks a preview from it: a thumbnail URI, the blur bitmap or scaled
 * photo, an icon URL, or the colour's start colour. Parsing runs again on every full bind.
 */
package g3.module.backgroundchanger.ui.adapter

import android.graphics.drawable.ColorDrawable

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import g3.dustscratchfilter.entities.DataSuccess
import g3.dustscratchfilter.entities.DataUrl
import g3.module.backgroundchanger.database.BGChangeFavoriteEntity
import g3.module.backgroundchanger.database.valuemodel.DBBackgroundValue
import g3.module.backgroundchanger.database.valuemodel.DBBlurValue
import g3.module.backgroundchanger.database.valuemodel.DBEmojiValue
import g3.module.backgroundchanger.database.valuemodel.DBFilterValue
import g3.module.backgroundchanger.database.valuemodel.DBOverlayValue
import g3.module.backgroundchanger.emoji.DataDetailEmoji
import g3.module.backgroundchanger.filter.BgImage
import g3.module.backgroundchanger.model.BGChangeType
import g3.module.backgroundchanger.reskin.model.ColorItemModel
import g3.module.backgroundchanger.ui.dialog.utils.BgBlurUtils
import g3.module.list.data.entities.BgImageHorizontal

/**
 * The favourites, each turned back from its stored JSON into the item it was (a background, blur,
 * emoji, overlay with its one-overlay category, colour or filter), marked liked. The callbacks get
 * the favourite's type, its position, that item, the overlay's category (else null) and no extra
 * data.
 */
class DetailListFavoriteAdapter(
    val data: MutableList<BGChangeFavoriteEntity>,
    private val onItemClick: (Int, Int, Any, Any?, Any?) -> Unit,
    private val onLikeClick: (Int, Int, Any, Any?, Any?) -> Unit
) : DetailListBaseAdapter() {

    override fun getTotalItemNumber(): Int = data.size

    /**
     * A null list clears the adapter. The identity check keeps the adapter's own list from being
     * cleared before it would be copied back.
     */
    fun updateData(list: List<BGChangeFavoriteEntity>?) {
        if (list !== data) {
            data.clear()
            list?.let { data.addAll(it) }
        }
        notifyDataSetChanged()
    }

    /**
     * The item a favourite stands for and, for an overlay, its category.
     */
    private fun itemOf(entity: BGChangeFavoriteEntity): Pair<Any, DataSuccess?>? {
        val gson = BgBlurUtils.gson
        // Types match by BGChangeType ordinal, so a stored type is read through the enum's current
        // order.
        return when (entity.type) {
            BGChangeType.TYPE_BACKGROUND.ordinal -> {
                val value = gson.fromJson(entity.value, DBBackgroundValue::class.java)
                // The item is rebuilt from the stored uri, thumbnail and name, and marked liked to
                // match its favourite state.
                Pair(BgImageHorizontal(value.uri, value.uriThumb, value.name).apply { isLiked = true }, null)
            }
            BGChangeType.TYPE_BLUR.ordinal -> {
                val value = gson.fromJson(entity.value, DBBlurValue::class.java)
                // The blur item has empty first two fields, is named "blur " followed by the
                // stored value, and carries the entity's bitmap as its preview.
                Pair(BgImage("", "", "blur ${value.value}", entity.bitmap, blurValue = value.value, isLiked = true), null)
            }
            BGChangeType.TYPE_EMOJI.ordinal -> {
                val value = gson.fromJson(entity.value, DBEmojiValue::class.java)
                Pair(DataDetailEmoji(value.urlIcon, value.urlFrames, null).apply { isLiked = true }, null)
            }
            BGChangeType.TYPE_OVERLAY.ordinal -> {
                val value = gson.fromJson(entity.value, DBOverlayValue::class.java)
                // The overlay gets a category of its own holding the stored names, the saved blend
                // mode if any (else an empty mode list), this overlay alone, the stored default
                // alpha, and false.
                val dataUrl = DataUrl(value.link, value.link_icon).apply { isLiked = true }
                val modes = arrayListOf<android.graphics.PorterDuff.Mode>()
                value.mode?.let { modes.add(it) }
                Pair(dataUrl, DataSuccess(value.name_vi, value.name_en, modes, arrayListOf(dataUrl), value.default_alpha, false))
            }
            // isLiked is @Transient and is not in the stored JSON, so it is set here after
            // parsing.
            BGChangeType.TYPE_COLOR.ordinal -> Pair(gson.fromJson(entity.value, ColorItemModel::class.java).apply { isLiked = true }, null)
            BGChangeType.TYPE_FILTER.ordinal -> {
                val value = gson.fromJson(entity.value, DBFilterValue::class.java)
                // A filter becomes a BgImage holding only its name, which is empty when none was
                // stored.
                Pair(BgImage("", "", value.name ?: "", isLiked = true), null)
            }
            else -> null
        }
    }

    override fun onBindItem(holder: RecyclerView.ViewHolder, index: Int, payloads: MutableList<Any>) {
        val entity = data[index]
        // Every row is a favourite, so the heart is drawn selected without reading the entity.
        bindLike(holder, true)
        if (payloads.isNotEmpty()) return
        // An unknown type stops here, after the heart, with no image and no listeners set.
        val (item, dataSuccess) = itemOf(entity) ?: return
        // A ColorItemModel previews as a flat drawable of its start colour, so a gradient shows
        // only its first colour.
        val preview: Any? = when (item) {
            is BgImageHorizontal -> item.uriThumb
            is BgImage -> item.bitmap ?: bitmapOrigin
            is DataDetailEmoji -> item.urlIcon
            is DataUrl -> item.link_icon
            is ColorItemModel -> ColorDrawable(item.startColor)
            else -> null
        }
        Glide.with(holder.itemView).load(preview).centerCrop().into(background(holder))
        bindObject(holder)
        // The item passed is a fresh object from this bind, not one kept in data, so changes made
        // to it do not stay in the list.
        holder.itemView.setOnClickListener { onItemClick(entity.type, index, item, dataSuccess, null) }
        like(holder).setOnClickListener { onLikeClick(entity.type, index, item, dataSuccess, null) }
    }
}
