/*
 * Lists spiral options, each with a title and an icon, and draws the selected option with its
 * alternate drawable. Taps go to onItemClick with the position and item. The caller then calls
 * notifyItemSpiralPosition, so the old and new rows rebind with the right image.
 */
package g3.module.exposure.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import g3.module.exposure.R
import g3.module.exposure.data.PhotoTabItemSpiral

import kotlinx.android.extensions.LayoutContainer

class ExposureAdapter(
  private val listItem: ArrayList<PhotoTabItemSpiral>,
  private val onItemClick: (position: Int, item: PhotoTabItemSpiral) -> Unit
) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

  /**
   * Starts at 0, so the first option shows drawableSelect until another one is chosen.
   */
  private var positionSelect = 0

  override fun onCreateViewHolder(
    parent: ViewGroup, viewType: Int
  ): androidx.recyclerview.widget.RecyclerView.ViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_spiral_reskin, parent, false)
    return BottomSpiralHolder(view)
  }

  override fun onBindViewHolder(
    holder: androidx.recyclerview.widget.RecyclerView.ViewHolder,
    position: Int
  ) {
    val item = listItem[position]
    // Other holder types are skipped, although onCreateViewHolder only creates BottomSpiralHolder.
    if (holder is BottomSpiralHolder) {
      holder.container(item, position)
    }
  }

  override fun getItemCount(): Int {
    return listItem.size
  }

  inner class BottomSpiralHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView),
      LayoutContainer {
    override val containerView: View
      get() = itemView

    fun container(item: PhotoTabItemSpiral, position: Int) {
      containerView.findViewById<TextView>(R.id.txtSpiralReskin).text = item.title
      // Both branches load into the same ImageView, so a recycled row always replaces the image it
      // showed before.
      if (positionSelect == position) {
        Glide.with(itemView.context).load(item.drawableSelect)
            .into(containerView.findViewById<ImageView>(R.id.imgSpiralReskin))
      } else {
        Glide.with(itemView.context).load(item.drawable).into(containerView.findViewById<ImageView>(R.id.imgSpiralReskin))
      }
      listener(position, item)
    }

    /**
     * The click reports the position captured at this bind, not a position looked up at tap time.
     */
    private fun listener(position: Int, item: PhotoTabItemSpiral) {
      itemView.setOnClickListener {
        onItemClick.invoke(position, item)
      }
    }
  }

  /**
   * The rebinds run after positionSelect has changed. For example, going from 2 to 5 switches row
   * 2 back to drawable and row 5 to drawableSelect. If the old value is -1, its rebind is skipped.
   */
  fun notifyItemSpiralPosition(position: Int) {
    val oldViewIndex = positionSelect
    positionSelect = position

    if (oldViewIndex != -1) {
      notifyItemChanged(oldViewIndex)
    }
    notifyItemChanged(positionSelect)
  }
}
