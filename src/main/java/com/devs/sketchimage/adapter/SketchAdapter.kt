/*
 * Shows a list of DataSketch items as rows and marks one of them as checked. Binding sets each
 * row's layout from its position and hands the tapped item and position to onItemPortraitClick.
 * The image load is deferred until the row is attached to the window. checkBgPosition moves the
 * checked mark by redrawing only the old and new rows.
 */
package com.devs.sketchimage.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.devs.sketchimage.R
import com.devs.sketchimage.data.entities.DataSketch
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.layout_iiem_sketch.view.*

@SuppressLint("CheckResult", "SetTextI18n")
class SketchAdapter(
    private val listPortrait: ArrayList<DataSketch>,
    private val onItemPortraitClick: (DataSketch, Int) -> Unit

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mItemPlayingPosition: Int = 0
    // Index of the checked row; it starts at 0, so the first row is checked until checkBgPosition
    // is called.
    private var checkColorPosition: Int = 0


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_iiem_sketch, parent, false)
        return PortraitHolder(view)
    }

    override fun getItemCount(): Int {
        return listPortrait.size

    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val portraitClick: DataSketch = listPortrait[position]
        (holder as PortraitHolder).containerPortrait(portraitClick, position)

    }

    // Reads itemBg, which containerPortrait stored during bind, so the image load needs the holder
    // to have been bound before it is attached.
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val view = holder as PortraitHolder
        holder.itemView.context.let {
            Glide.with(holder.itemView.context)
                .load(view.itemBg?.res)
                .transition(GenericTransitionOptions.with(R.anim.show_image))
                .into(holder.itemView.imgDataApi)
        }
    }



    // Example: with row 2 checked, calling with 5 rebinds rows 5 and 2, so 5 shows the mark and 2
    // hides it. Calling with the current position rebinds that row twice.
    fun checkBgPosition(position: Int) {
        //check position click item, refresh the old and the new checked item
        val oldPos = checkColorPosition
        checkColorPosition = position
        notifyItemChanged(position)
        notifyItemChanged(oldPos)

    }

    inner class PortraitHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        fun containerPortrait(item: DataSketch, position: Int) {
            item.let { itemBg = it }
            // Row 0 always shows the default layout instead of an image, whatever item it holds.
            if (position == 0) {
                containerView.rlImageDefaultPortrait.visibility = View.VISIBLE
                containerView.rlImagePortrait.visibility = View.GONE
            } else {
                containerView.rlImagePortrait.visibility = View.VISIBLE
                containerView.rlImageDefaultPortrait.visibility = View.GONE
            }
            if (position == checkColorPosition) {
                containerView.viewPoDataApi.visibility = View.VISIBLE
            } else {
                containerView.viewPoDataApi.visibility = View.GONE
            }

            // The click handler keeps the position from bind time, so it goes stale if items move
            // without a rebind.
            itemView.setOnClickListener {
                onItemPortraitClick(item,position)
            }
        }

        /**
         * Set on every bind and read later by onViewAttachedToWindow to choose the image to load.
         */
        var itemBg: DataSketch? = null
    }


}
