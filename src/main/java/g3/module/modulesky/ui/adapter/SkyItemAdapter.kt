/*
 * Shows a row of sky photo tabs, each sized to a fixed share of the screen width, with a
 * Glide-loaded image and a title, and tints the selected tab. positionSelect starts at 0, so the
 * first tab is highlighted until notifyItemSpiralPosition moves the selection. Clicks go straight
 * to the constructor callback with the bound position and item, and the caller decides whether to
 * move the selection.
 */
package g3.module.modulesky.ui.adapter

import android.app.Activity
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import g3.module.modulesky.R
import g3.module.modulesky.data.entities.SkyPhotoTabItem

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_pip_reskin.view.*

class SkyItemAdapter(private val listItem: ArrayList<SkyPhotoTabItem>, private val onItemClick: (pos: Int, item: SkyPhotoTabItem) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var positionSelect = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_pip_reskin, parent, false)
        holder = BottomSpiralHolder(view)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = listItem[position]
        // Only BottomSpiralHolder is ever created by onCreateViewHolder, so this branch runs for
        // every bind.
        when (holder) {
            is BottomSpiralHolder -> holder.container(item, position)
        }
    }

    override fun getItemCount(): Int {
        return listItem.size
    }

    // The old index is notified before the new one so the previous tab loses its tint; passing the
    // current index just rebinds that single row.
    fun notifyItemSpiralPosition(position: Int) {
        val oldPosition = positionSelect
        positionSelect = position
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition)
        }
        notifyItemChanged(positionSelect)
    }

    inner class BottomSpiralHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View?
            get() = itemView

        fun container(item: SkyPhotoTabItem, position: Int) {
            val displayMetrics = DisplayMetrics()
            (itemView.context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)

            val width = displayMetrics.widthPixels
            // Each tab takes about 18.5% of the screen width; on a 1080 px wide screen that is
            // 1080 * 0.1851 = 199.9, truncated to 199 px.
            itemView.layoutParams.width = (width * 0.1851).toInt()

            itemView.txtSpiralReskin.text = item.title
            Glide.with(itemView.context).load(item.drawable).into(itemView.imgSpiralReskin)
            if (positionSelect == position) {
                itemView.imgSpiralReskin.setColorFilter(itemView.context.resources.getColor(R.color.white_b97ae7))
                itemView.txtSpiralReskin.setTextColor(itemView.context.resources.getColor(R.color.white_b97ae7))
            } else {
                itemView.imgSpiralReskin.setColorFilter(itemView.context.resources.getColor(R.color.white_85919B))
                itemView.txtSpiralReskin.setTextColor(itemView.context.resources.getColor(R.color.white_85919B))
            }

            listener(position, item)
        }

        private fun listener(position: Int, item: SkyPhotoTabItem) {
            // This is set on every bind so the lambda captures the current position and item of
            // this recycled view.
            itemView.setOnClickListener {
                onItemClick.invoke(position, item)
            }
        }
    }
}
