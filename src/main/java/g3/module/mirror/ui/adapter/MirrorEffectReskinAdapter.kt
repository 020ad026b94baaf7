/*
 * Binds MirrorEffect entries into rows and reports taps. The tab type picks which drawable each
 * row shows. currentPosition picks the single highlighted row, and setItemPlayingPosition moves it
 * by rebinding only the old and the new row. Taps go to onItemClick with the entry and its
 * position. Tapping does not move the highlight, so the caller has to call setItemPlayingPosition
 * itself.
 */
package g3.module.mirror.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import g3.module.mirror.R
import g3.module.mirror.bean.MirrorEffect
import g3.module.mirror.callback.IMirrorVideoAdsCallBack
import g3.module.mirror.enums.MirrorTabType

/**
 * Shows mirror or shape entries; a shape entry shows its shape drawable as its icon. The item at
 * currentPosition gets the highlight colour and a frame, every other one is grey; -1 highlights
 * none.
 */
open class MirrorEffectReskinAdapter(
    private val context: Context,
    private val type: MirrorTabType,
    private val listEffect: ArrayList<MirrorEffect>
) : RecyclerView.Adapter<MirrorEffectReskinAdapter.EffectViewHolder>() {

    /**
     * While null, taps are ignored.
     */
    var onItemClick: ((effect: MirrorEffect, position: Int) -> Unit)? = null
    private var callBackVideoAds: IMirrorVideoAdsCallBack? = null
    /**
     * At -1 no row is highlighted until setItemPlayingPosition is called.
     */
    private var currentPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EffectViewHolder {
        return EffectViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mirror_effect, parent, false))
    }

    override fun getItemCount(): Int = listEffect.size

    override fun onBindViewHolder(holder: EffectViewHolder, position: Int) {
        // The selected look is worked out from currentPosition at bind time, which is why moving
        // the highlight only needs notifyItemChanged on two rows.
        holder.bind(listEffect[position], position == currentPosition)
    }

    /** Moves the highlight and rebinds the old and the new row. */
    fun setItemPlayingPosition(position: Int) {
        val last = currentPosition
        currentPosition = position
        // For example, going from 2 to 5 rebinds rows 2 and 5, going from -1 to 5 rebinds only row
        // 5, and passing -1 only clears the old row.
        if (last != -1) notifyItemChanged(last)
        if (position != -1) notifyItemChanged(position)
    }

    fun getCurretnPosition(): Int = currentPosition

    /**
     * This is the backing list itself, not a copy.
     */
    fun getData(): ArrayList<MirrorEffect> = listEffect

    fun setCallBackVideoAds(callBackVideoAds: IMirrorVideoAdsCallBack?) {
        this.callBackVideoAds = callBackVideoAds
    }

    inner class EffectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imgEffect: ImageView = itemView.findViewById(R.id.imgMirrorEffect)!!
        private val txtEffect: TextView = itemView.findViewById(R.id.txtMirrorEffect)!!

        init {
            itemView.setOnClickListener {
                // adapterPosition is NO_POSITION when the holder no longer matches an item; this
                // check keeps listEffect from being indexed with -1.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClick?.invoke(listEffect[adapterPosition], adapterPosition)
                }
            }
        }

        fun bind(item: MirrorEffect, selected: Boolean) {
            // The type has to match the list: mirror entries carry 0 as their shape and shape
            // entries 0 as their icon.
            imgEffect.setImageResource(if (type == MirrorTabType.SHAPE) item.shape else item.icon)
            txtEffect.text = item.title
            val color = ContextCompat.getColor(context, if (selected) R.color.color_B97AE7 else R.color.color_85919B)
            txtEffect.setTextColor(color)
            // 0 removes the background, so a recycled row that was selected loses its frame.
            imgEffect.setBackgroundResource(if (selected) R.drawable.mirror_bg_effect_select else 0)
        }
    }
}
