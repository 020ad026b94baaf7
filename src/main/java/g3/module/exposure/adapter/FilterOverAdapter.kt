/*
 * Lists overlay images as thumbnails with a random tinted layer over each, and marks the selected
 * overlay with a drip indicator shown after a delay. The holder keeps its BgImage from binding.
 * The thumbnail is requested when the row attaches and released when it detaches, so images load
 * only while visible. onFilterClick receives taps, and the caller moves the indicator afterwards
 * with checkBgPosition.
 */
package g3.module.exposure.adapter

import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView

import g3.lib.doubleexposure.data.entities.BgImage
import g3.module.exposure.R

import java.util.Random

import kotlinx.android.extensions.LayoutContainer

class FilterOverAdapter(
  private val listDrip: ArrayList<BgImage>,
  private val onFilterClick: (position: Int, item: BgImage) -> Unit
) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

  private var mItemPlayingPosition = 0
  private var checkColorPosition = 0

  override fun onCreateViewHolder(
    parent: ViewGroup, viewType: Int
  ): androidx.recyclerview.widget.RecyclerView.ViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_filtter_api_double_expsure, parent, false)

    return DataViewHolder(view)
  }

  override fun getItemCount(): Int {
    return listDrip.size
  }

  override fun onBindViewHolder(
    holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int
  ) {
    val bg = listDrip[position]
    if (holder is DataViewHolder) {
      holder.container(bg, position)
    }
  }

  /**
   * Detaching clears this row's Glide target, which cancels an in-flight load and frees the bitmap
   * it held.
   */
  override fun onViewDetachedFromWindow(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder) {
    super.onViewDetachedFromWindow(holder)
    val imageView = holder.itemView.findViewById<RoundedImageView>(R.id.imgDataFilterOver)
    Glide.with(holder.itemView.context).clear(imageView)
  }

  /**
   * The attach step always follows binding, so itemBg is already set for this row when its
   * thumbnail is requested. The cast holds because onCreateViewHolder only creates DataViewHolder.
   */
  override fun onViewAttachedToWindow(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder) {
    super.onViewAttachedToWindow(holder)
    val imageView = holder.itemView.findViewById<RoundedImageView>(R.id.imgDataFilterOver)
    val dataHolder = holder as DataViewHolder
    Glide.with(holder.itemView.context).load(dataHolder.itemBg?.uriThumb)
        .transition(GenericTransitionOptions.with(R.anim.show_image))
        .into(imageView)
  }

  inner class DataViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView),
      LayoutContainer {
    val view: RoundedImageView = itemView.findViewById(R.id.imgDataFilterOver)
    /**
     * The tint is chosen when the holder is created and never changes, so it stays with the holder
     * across every item it is rebound to.
     */
    private val rnd = Random()
    // Semi-transparent random tint for the overlay of this item
    val color = Color.argb(200, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256))
    var itemBg: BgImage? = null

    override val containerView: View
      get() = itemView

    fun container(item: BgImage, position: Int) {
      itemView.findViewById<RoundedImageView>(R.id.imgOv).setColorFilter(color)
      itemBg = item
      // Only the row matching checkColorPosition gets the delayed indicator. Other rows hide it
      // and zero the container's translationY, undoing state left by earlier binds.
      if (position == checkColorPosition) {
        startAni()
      } else {
        itemView.findViewById<View>(R.id.viewDripFilter).visibility = View.GONE
        itemView.findViewById<RelativeLayout>(R.id.rlImageFilterOver).translationY = 0f
      }
      listener(position, item)
    }

    /**
     * The Handler is tied to the thread that binds rows, the main thread, and reveals the
     * indicator after 250 ms.
     */
    private fun startAni() {
      Handler().postDelayed({
        if (adapterPosition == checkColorPosition)
          itemView.findViewById<View>(R.id.viewDripFilter).visibility = View.VISIBLE
      }, 250)
    }

    /**
     * The listener keeps the position and item from this bind and passes both to onFilterClick.
     */
    private fun listener(position: Int, item: BgImage) {
      itemView.setOnClickListener {
        onFilterClick.invoke(position, item)
      }
    }
  }

  /**
   * notifyItemChanged defers each rebind until checkColorPosition holds the new value. For
   * example, 0 to 6 clears row 0 and marks row 6. A previous value of -1 skips the rebind of the
   * old row.
   */
  fun checkBgPosition(position: Int) {
    val previousFrameIndex = mItemPlayingPosition
    mItemPlayingPosition = position
    if (previousFrameIndex != -1) {
      notifyItemChanged(previousFrameIndex)
    }
    if (checkColorPosition != -1) {
      notifyItemChanged(checkColorPosition)
    }
    checkColorPosition = position
    notifyItemChanged(mItemPlayingPosition)
  }
}
