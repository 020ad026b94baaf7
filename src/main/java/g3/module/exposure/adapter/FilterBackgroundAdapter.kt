/*
 * Shows background images as thumbnails, each with a colored overlay, and marks the selected one
 * with a drip indicator that appears after a short delay. Binding stores the BgImage on the
 * holder. The thumbnail is loaded when the row attaches and cleared when it detaches, so an image
 * only loads while its row is on screen. Taps go to onFilterClick, and the caller then calls
 * checkBgPosition to move the indicator.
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

class FilterBackgroundAdapter(
  private val listDrip: ArrayList<BgImage>,
  private val onFilterClick: (position: Int, item: BgImage) -> Unit
) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

  private var mItemPlayingPosition = 0
  private var checkColorPosition = 0

  override fun onCreateViewHolder(
    parent: ViewGroup, viewType: Int
  ): androidx.recyclerview.widget.RecyclerView.ViewHolder {
    val view =
      LayoutInflater.from(parent.context).inflate(R.layout.item_filtter_bg_double_exposure, parent, false)
    return DataViewHolder(view)
  }

  override fun getItemCount(): Int {
    return listDrip.size
  }

  override fun onBindViewHolder(
    holder: androidx.recyclerview.widget.RecyclerView.ViewHolder,
    position: Int
  ) {
    val bg = listDrip[position]
    if (holder is DataViewHolder) {
      holder.container(bg, position)
    }
  }

  /**
   * Clearing the Glide request releases the image and cancels any pending load for a row leaving
   * the screen.
   */
  override fun onViewDetachedFromWindow(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder) {
    super.onViewDetachedFromWindow(holder)
    val imageView = holder.itemView.findViewById<RoundedImageView>(R.id.imgDataFilter)
    Glide.with(holder.itemView.context).clear(imageView)
  }

  /**
   * RecyclerView binds a row before attaching it, so itemBg already holds this row's item when the
   * thumbnail loads here. The cast holds because only DataViewHolder is created.
   */
  override fun onViewAttachedToWindow(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder) {
    super.onViewAttachedToWindow(holder)
    val imageView = holder.itemView.findViewById<RoundedImageView>(R.id.imgDataFilter)
    val dataHolder = holder as DataViewHolder
    Glide.with(holder.itemView.context).load(dataHolder.itemBg?.uriThumb)
        .transition(GenericTransitionOptions.with(R.anim.show_image))
        .into(imageView)
  }

  inner class DataViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView),
      LayoutContainer {

    /**
     * The tint is picked once per holder, so a recycled holder keeps the same color when it is
     * bound to another item.
     */
    private val rnd = Random()
    // Semi-transparent random tint for the overlay of this item
    val color = Color.argb(200, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256))
    val view: RoundedImageView = itemView.findViewById(R.id.imgDataFilter)
    var itemBg: BgImage? = null

    override val containerView: View
      get() = itemView

    fun container(item: BgImage, position: Int) {
      itemView.findViewById<RoundedImageView>(R.id.imgOvBgV).setColorFilter(color)
      itemBg = item
      // Non-selected rows hide the indicator and reset the image container's vertical offset, so a
      // recycled view does not keep either from earlier use.
      if (position == checkColorPosition) {
        startAni()
      } else {
        itemView.findViewById<View>(R.id.viewDripFilter).visibility = View.GONE
        itemView.findViewById<RelativeLayout>(R.id.rlImageFilter).translationY = 0f
      }
      listener(position, item)
    }

    /**
     * Handler() uses the looper of the calling thread, which is the main thread during binding,
     * and shows the indicator 250 ms later if this row is still the selected one.
     */
    private fun startAni() {
      Handler().postDelayed({
        if (adapterPosition == checkColorPosition)
          itemView.findViewById<View>(R.id.viewDripFilter).visibility = View.VISIBLE
      }, 250)
    }

    /**
     * The click reports the position and item captured at this bind.
     */
    private fun listener(position: Int, item: BgImage) {
      itemView.setOnClickListener {
        onFilterClick.invoke(position, item)
      }
    }
  }

  /**
   * The rows rebind after checkColorPosition is updated. For example, moving from 1 to 4 hides the
   * indicator on row 1 and shows it on row 4. An old value of -1 skips the rebind of that row.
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
