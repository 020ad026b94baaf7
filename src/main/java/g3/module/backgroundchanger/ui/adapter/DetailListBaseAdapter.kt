/*
 * Shared cell code for the detail grids. Data rows inflate bgchange_item_detail, ad positions go
 * to the base class's ad holder, and every other position is mapped through getItemIndex before
 * the subclass's onBindItem runs. Subclasses fill a cell with background, like, bindLike and
 * bindObject; the heart shows its state through the view's selected flag.
 */
package g3.module.backgroundchanger.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import g3.module.backgroundchanger.R
import g3.module.backgroundchanger.ui.adapter.base.BgChangeBaseAdapterWithAds

/**
 * The detail grid's cells: a background with the cut-out person over it and a like heart. A bind
 * with a payload (the new like state) only redraws the heart.
 */
abstract class DetailListBaseAdapter : BgChangeBaseAdapterWithAds() {

    protected abstract fun onBindItem(holder: RecyclerView.ViewHolder, index: Int, payloads: MutableList<Any>)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_ADS) return createAdsViewHolder(parent)
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bgchange_item_detail, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The plain bind forwards an empty payload list, so subclasses take the full-bind path.
        onBindViewHolder(holder, position, mutableListOf())
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (getItemViewType(position) == TYPE_ADS) {
            bindAdsViewHolder(holder)
            return
        }
        // Passes the data index: with the ad row at 4, position 5 binds item 4.
        onBindItem(holder, getItemIndex(position), payloads)
    }

    protected fun background(holder: RecyclerView.ViewHolder): ImageView = holder.itemView.findViewById(R.id.imgDetailBackground)

    protected fun like(holder: RecyclerView.ViewHolder): ImageView = holder.itemView.findViewById(R.id.imgDetailLike)

    protected fun bindLike(holder: RecyclerView.ViewHolder, liked: Boolean) {
        like(holder).isSelected = liked
    }

    protected fun bindObject(holder: RecyclerView.ViewHolder) {
        // Loads the cut-out person into every cell; bitmapObject stays null until the screen sets
        // it.
        Glide.with(holder.itemView).load(bitmapObject).into(holder.itemView.findViewById<ImageView>(R.id.imgDetailObject))
    }
}
