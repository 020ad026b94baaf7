/*
 * A strip of blur strengths over one photo: each cell shows the photo blurred at that item's
 * blurValue, with the cut-out person on top. Previews are blurred synchronously while cells bind
 * on the main thread. They are cached by strength until setBitmapOrigin swaps the photo and clears
 * the cache. An item that is not a BgImage counts as strength 0.
 */
package g3.module.backgroundchanger.reskin.dialog.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import g3.module.backgroundchanger.R
import g3.module.backgroundchanger.blur.BlurBitmap
import g3.module.backgroundchanger.filter.BgImage

/**
 * The strip under the blur detail screen: the photo blurred at each strength (made once per
 * item, on the small photo) with the cut-out person over it; the current one is marked.
 */
class BGChangeSlideListBlurAdapter<T>(
    private val context: Context,
    private val corItemClickListener: (Int, T) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var bitmapOrigin: Bitmap? = null
    private var bitmapObject: Bitmap? = null
    private val data = ArrayList<T>()
    /**
     * The cache is keyed by strength, not by position, so two items with the same blurValue share
     * one bitmap. A null blur result is stored but computed again on the next bind, because
     * getOrPut treats null as missing.
     */
    private val previews = HashMap<Int, Bitmap?>()
    private var currentPosition = -1

    /**
     * The previews must be cleared here because they were blurred from the old photo. This method
     * does not notify, so call updateData or setCurrentPosition afterward to redraw.
     */
    fun setBitmapOrigin(bitmap: Bitmap?) {
        bitmapOrigin = bitmap
        previews.clear()
    }

    fun setBitmapObject(bitmap: Bitmap?) {
        bitmapObject = bitmap
    }

    fun updateData(list: List<T>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun setCurrentPosition(position: Int) {
        currentPosition = position
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.bgchange_item_slide, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        holder.itemView.isSelected = position == currentPosition
        val strength = (item as? BgImage)?.blurValue ?: 0
        // For example, items with blurValue 5, 10 and 5 cause two blurs. The third bind finds 5
        // already in previews.
        val preview = previews.getOrPut(strength) { BlurBitmap.blurBitmap(context, bitmapOrigin, strength) }
        Glide.with(context).load(preview).centerCrop().into(holder.itemView.findViewById<ImageView>(R.id.imgSlideBackground))
        Glide.with(context).load(bitmapObject).into(holder.itemView.findViewById<ImageView>(R.id.imgSlideObject))
        holder.itemView.setOnClickListener { corItemClickListener(holder.adapterPosition, item) }
    }
}
