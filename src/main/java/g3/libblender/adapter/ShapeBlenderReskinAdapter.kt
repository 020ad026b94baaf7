/*
 * Lists Int thumbnail entries through Glide in a RecyclerView and marks one row as selected with
 * drawable backgrounds rather than plain colours. Binding loads each entry into the holder's shape
 * view and picks the selected view's background by comparing the position with currentPosition.
 * Taps go to the reskin listener without moving the mark; the caller moves it with
 * setCurrentPosition. setData replaces the list reference and rebinds all rows.
 */
package g3.libblender.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import g3.libblender.R

class ShapeBlenderReskinAdapter(
    private val context: Context,
    _listShape: MutableList<Int>
) : RecyclerView.Adapter<ShapeViewHolderReskin>() {

    // Set through setOnShapeSelectReskinListener, which the callers use.
    private var onShapeSelectReskinListener: OnShapeSelectReskinListener? = null
    fun setOnShapeSelectReskinListener(listener: OnShapeSelectReskinListener?) { onShapeSelectReskinListener = listener }
    private var listShape: MutableList<Int>
    /**
     * Index of the selected row. It begins at 0 and is kept across setData calls.
     */
    private var currentPosition: Int = 0
    private var options = RequestOptions()

    init {
        listShape = _listShape
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShapeViewHolderReskin {
        options = RequestOptions().placeholder(R.drawable.piclist_icon_default)
            .fallback(R.drawable.piclist_icon_default)
            .error(R.drawable.piclist_icon_default)

        return ShapeViewHolderReskin(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.shape_item_blender, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ShapeViewHolderReskin, position: Int) {
        // Glide's load(Int) treats each entry as a drawable resource id.
        val pathThumb = listShape[position]

        Glide.with(holder.itemView.context)
            .load(pathThumb)
            .apply(options)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transition(GenericTransitionOptions.with(R.anim.alpha_animation))
            .into(holder.getShapeItem())

        // The selected row gets custom_select_blender and every other row gets
        // custom_item_portrait_reskin. Because both branches set a background, a recycled holder
        // never keeps an earlier mark.
        if (currentPosition == position) holder.getItemSelected().setBackgroundDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.custom_select_blender
            )
        ) else holder.getItemSelected().setBackgroundDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.custom_item_portrait_reskin
            )
        )

        // The listener, not this adapter, has to call setCurrentPosition to move the mark.
        holder.getShapeItem().setOnClickListener {
            onShapeSelectReskinListener?.onSelectShape(pathThumb, position)
        }
    }

    override fun getItemCount(): Int {
        return listShape.size
    }

    /**
     * Rebinds the previous and the new row. Passing the current index notifies the same row twice.
     */
    fun setCurrentPosition(position: Int) {
        notifyItemChanged(currentPosition)
        currentPosition = position
        notifyItemChanged(position)
    }

    fun setData(_listShape: MutableList<Int>) {
        listShape = _listShape
        notifyDataSetChanged()
    }
}
