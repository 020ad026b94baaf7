/*
 * Shows a horizontal strip of style thumbnails backed by a private list of CartoonUrlObject filled
 * by setData. Binding stores each item's urlOrigin and urlThumb on the holder and shows the pick
 * marker only at currentPosition. The Glide load itself happens in onViewAttachedToWindow and is
 * cleared in onViewDetachedFromWindow, so images are requested only while a row is on screen. Taps
 * pass the position and urlOrigin to onHorizontalStyleItemListener. The caller moves the marker
 * with setCurrentPosition, or clears it with disableTick or setCurrentPosition(null).
 */
package g3.module.cartoonmodule.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.makeramen.roundedimageview.RoundedImageView

import g3.module.cartoonmodule.R
import g3.module.cartoonmodule.`object`.CartoonUrlObject

class CartoonStyleItemAdapter(private val context: Context) :
    RecyclerView.Adapter<CartoonStyleItemHolder>() {
    private var listStyle = mutableListOf<CartoonUrlObject>()
    private var options  = RequestOptions()
    private var isDisableTick = false
    /**
     * Null means no style is ticked; otherwise it is the adapter position whose btnPickStyle is
     * visible.
     */
    private var currentPosition: Int? = null
    var onHorizontalStyleItemListener: OnHorizontalStyleItemListener? = null
    /**
     * Pixel sizes are resolved once from the context when the adapter is constructed.
     */
    private val dimen10sdp = context.resources.getDimension(R.dimen._10sdp)
    private val dimen3sdp = context.resources.getDimension(R.dimen._3sdp)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartoonStyleItemHolder {
        options = RequestOptions()
            .placeholder(R.drawable.cartoon_ic_piclist_default)
            .fallback(R.drawable.cartoon_ic_piclist_default)
            .error(R.drawable.cartoon_ic_piclist_default)
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_cartoon_style_item, parent, false)
        return CartoonStyleItemHolder(view)

    }

    override fun getItemCount(): Int {
        return listStyle.size
    }

    /**
     * Clears the Glide request for the row's image so a recycled view does not later receive an
     * off-screen thumbnail; any exception, such as a failed cast of imgStyle to RoundedImageView,
     * is only printed.
     */
    override fun onViewDetachedFromWindow(holder: CartoonStyleItemHolder) {
        super.onViewDetachedFromWindow(holder)
        try {
            val target = holder.itemView.findViewById<View>(R.id.imgStyle) as RoundedImageView
            Glide.with(holder.itemView.context).clear(target)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onViewAttachedToWindow(holder: CartoonStyleItemHolder) {
        super.onViewAttachedToWindow(holder)
        try {
            // RecyclerView binds before attaching, so urlThumb is already set here; the same URL
            // is loaded twice, with the thumbnail request overridden to a 1-pixel size so a tiny
            // version appears first and the full image then fades in with alpha_animation.
            Glide.with(holder.itemView.context).load(holder.urlThumb)
                .transition(GenericTransitionOptions.with(R.anim.alpha_animation))
                .thumbnail(
                    Glide.with(holder.itemView.context).load(holder.urlThumb)
                        .apply(RequestOptions().override(1))
                )
                .into(holder.imgStyle)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onBindViewHolder(holder: CartoonStyleItemHolder, position: Int) {
        val style = listStyle[position]
        holder.urlOrigin = style.urlOrigin
        holder.urlThumb = style.urlThumb

        // Tick visibility is set on every bind because holders are recycled; a VISIBLE marker from
        // another position would otherwise remain.
        updatePositionSelected(holder, position)
        holder.itemStyle.setOnClickListener {
            Log.d("LINK_STYLE","link=${holder.urlOrigin}")
            // The listener receives urlOrigin, the full-style link, not the thumbnail URL shown in
            // the row.
            onHorizontalStyleItemListener?.onSelectStyle(position, holder.urlOrigin)
        }
    }

    private fun setMarginExtensionFunction(
        view: View,
        startStyle: Int,
        top: Int,
        endStyle: Int,
        bottom: Int
    ) {
        // The cast requires the parent to supply MarginLayoutParams, otherwise it throws;
        // reassigning layoutParams requests a new layout with the margins.
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.setMargins(startStyle, top, endStyle, bottom)
        view.layoutParams = layoutParams
    }

    /**
     * RoundedImageView corners are given as topLeft, topRight, bottomLeft, bottomRight, so a start
     * item gets both left corners rounded by 10sdp and the start border, and an end item gets the
     * right corners, a 10sdp end margin and the end border. The flags are nullable, so null counts
     * as false, and startStyle is checked first, so an item flagged both ways is treated as start.
     */
    private fun checkStartEndView(holder: CartoonStyleItemHolder, style: CartoonUrlObject) {
        if (style.startStyle == true) {
            holder.imgStyle.setCornerRadius(
                dimen10sdp,
                0f,
                dimen10sdp,
                0f
            )
            holder.btnPickStyle.setBackgroundDrawable(
                holder.itemView.context.resources.getDrawable(
                    R.drawable.cartoon_border_line_start
                )
            )
        } else if (style.endStyle == true) {
            setMarginExtensionFunction(holder.itemStyle, 0, 0, dimen10sdp.toInt(), 0)
            holder.imgStyle.setCornerRadius(
                0f,
                dimen10sdp,
                0f,
                dimen10sdp
            )
            holder.btnPickStyle.setBackgroundDrawable(
                holder.itemView.context.resources.getDrawable(
                    R.drawable.cartoon_border_line_end
                )
            )
        } else {
            holder.btnPickStyle.setBackgroundDrawable(
                holder.itemView.context.resources.getDrawable(
                    R.drawable.cartoon_border_line_center
                )
            )
        }
    }

    private fun updatePositionSelected(holder: CartoonStyleItemHolder, position: Int) {
        // Example: with currentPosition 3, only row 3 shows the tick; with null, every row hides
        // it.
        if (currentPosition != null) {
            if (currentPosition == position) {
                holder.btnPickStyle.visibility = View.VISIBLE
            } else {
                holder.btnPickStyle.visibility = View.GONE
            }
        } else {
            holder.btnPickStyle.visibility = View.GONE
        }
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list have no
     * effect until setData is called again; currentPosition is left unchanged by a new list.
     */
    fun setData(_listStyle: List<CartoonUrlObject>) {
        this.listStyle.clear()
        this.listStyle.addAll(_listStyle)
        notifyDataSetChanged()
    }

    fun setCurrentPosition(position: Int?) {
        // A null position clears the tick, and every row is rebound rather than only the
        // previously ticked one.
        if (position == null) {
            currentPosition = position
            notifyDataSetChanged()
        } else {
            // Only the old and new rows are rebound: moving from 1 to 4 hides the tick on row 1
            // and shows it on row 4, and with no previous tick only the new row changes.
            val oldPosition = currentPosition
            if (oldPosition != null) {
                notifyItemChanged(oldPosition)
            }
            currentPosition = position
            notifyItemChanged(position)
        }
    }

    /**
     * Has the same effect as setCurrentPosition(null): no row is ticked and all rows rebind.
     */
    fun disableTick() {
        currentPosition = null
        notifyDataSetChanged()
    }
}
