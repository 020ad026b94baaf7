/*
 * Shows a fixed palette of hex color strings as tinted swatches in a RecyclerView, marks one
 * swatch as selected and reports taps to the caller through onItemClick. ColorHolder binds each
 * row from listColor. A tap does not move the marker by itself: the caller decides what the tap
 * means and then calls setItemPlayingPosition, which is the only place the selection changes.
 */
package g3.module.exposure.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.makeramen.roundedimageview.RoundedImageView

import g3.module.exposure.R

import kotlinx.android.extensions.LayoutContainer

class ColorAdapter(
  private val onItemClick: (colorCode: String, position: Int) -> Unit
) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

  /**
   * Both positions start at 0, so the first swatch is marked before any selection is made.
   */
  private var mItemPlayingPosition = 0
  private var checkColorPosition = 0
  /**
   * Binding passes each entry straight to Color.parseColor, which throws on a malformed string, so
   * every entry must stay in a form it accepts.
   */
  private val listColor = ArrayList<String>()

  init {
    listColor.addAll(
        arrayListOf(
            "#FFFFFF", "#F5F5F5", "#E0E0E0", "#9E9E9E", "#616161", "#212121",
            "#FFF9C4", "#FFF176", "#FFEB3B", "#FBC02D", "#F57F17", "#FFECB3",
            "#FFD54F", "#FFC107", "#FFA000", "#FF6F00", "#FFCCBC", "#FF8A65",
            "#FF5722", "#E64A19", "#BF360C", "#F0F4C3", "#DCE775", "#CDDC39",
            "#AFB42B", "#827717", "#DCEDC8", "#AED581", "#8BC34A", "#689F38",
            "#33691E", "#C8E6C9", "#81C784", "#4CAF50", "#388E3C", "#1B5E20",
            "#B2DFDB", "#4DB6AC", "#009688", "#00796B", "#004D40", "#B2EBF2",
            "#4DD0E1", "#00BCD4", "#0097A7", "#006064", "#BBDEFB", "#64B5F6",
            "#2196F3", "#1976D2", "#0D47A1", "#C5CAE9", "#7986CB", "#3F51B5",
            "#303F9F", "#1A237E", "#D1C4E9", "#9575CD", "#673AB7", "#512DA8",
            "#311B92", "#E1BEE7", "#BA68C8", "#9C27B0", "#7B1FA2", "#4A148C",
            "#F8BBD0", "#F06292", "#E91E63", "#C2185B", "#880E4F"
        )
    )
  }

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): androidx.recyclerview.widget.RecyclerView.ViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_color_double_exposure, parent, false)
    return ColorHolder(view)
  }

  override fun getItemCount(): Int {
    return listColor.size
  }

  override fun onBindViewHolder(
    holder: androidx.recyclerview.widget.RecyclerView.ViewHolder,
    position: Int
  ) {
    // The cast always holds because onCreateViewHolder only ever creates ColorHolder.
    val color = listColor[position]
    (holder as ColorHolder).containerColor(color, position)
  }

  inner class ColorHolder(itemView: View) :
      androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView), LayoutContainer {
    override val containerView: View
      get() = itemView

    fun containerColor(item: String, position: Int) {
      containerView.findViewById<RoundedImageView>(R.id.viewBackground)
          .setColorFilter(Color.parseColor(item))
      // The listener captures this bind's position and color, so a recycled holder reports the row
      // it was last bound to.
      listener(position, item)
      // Every non-selected row hides the marker explicitly, so a recycled view does not carry an
      // old marker over.
      if (position == checkColorPosition) {
        containerView.findViewById<View>(R.id.viewColorSelect).visibility = View.VISIBLE
      } else {
        containerView.findViewById<View>(R.id.viewColorSelect).visibility = View.GONE
      }
    }

    private fun listener(position: Int, item: String) {
      itemView.setOnClickListener {
        onItemClick.invoke(item, position)
      }
    }
  }

  /**
   * notifyItemChanged only schedules a rebind, so the rows rebind after checkColorPosition has
   * been updated below. For example, moving from 3 to 7 rebinds row 3 with the marker gone and row
   * 7 with it shown. A stored value of -1 skips the rebind of the old row.
   */
  fun setItemPlayingPosition(position: Int) {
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
