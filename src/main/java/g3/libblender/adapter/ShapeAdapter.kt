/*
 * Shows a RecyclerView list of Int entries as Glide-loaded thumbnails, one of them highlighted.
 * onBindViewHolder loads the entry at each position into the holder's shape view and paints its
 * selected view black_blur when the position equals currentPosition, otherwise no_color. A tap
 * only reports the entry and position to the listener. The highlight moves only when a caller then
 * calls setCurrentPosition. setData swaps the whole list and redraws every row.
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

class ShapeAdapter(
    private val context: Context,
    _listShape: MutableList<Int>
) : RecyclerView.Adapter<ShapeViewHolder>() {

    // Set through setOnShapeSelectListener, which the callers use.
    private var onShapeSelectListener: OnShapeSelectListener? = null
    fun setOnShapeSelectListener(listener: OnShapeSelectListener?) { onShapeSelectListener = listener }
    private var listShape: MutableList<Int>
    /**
     * Index of the highlighted row. It starts at 0, so the first entry is highlighted before any
     * tap, and setData leaves it unchanged.
     */
    private var currentPosition: Int = 0
    private var options = RequestOptions()

    init {
        listShape = _listShape
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShapeViewHolder {
        // Rebuilt each time a holder is created. A row can only be bound after a holder exists, so
        // every bind sees the placeholder, fallback and error drawables.
        options = RequestOptions().placeholder(R.drawable.piclist_icon_default)
            .fallback(R.drawable.piclist_icon_default)
            .error(R.drawable.piclist_icon_default)

        return ShapeViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.shape_item_blender, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ShapeViewHolder, position: Int) {
        val pathThumb = listShape[position]

        Glide.with(holder.itemView.context)
            .load(pathThumb)
            .apply(options)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transition(GenericTransitionOptions.with(R.anim.alpha_animation))
            .into(holder.getShapeItem())

        if (currentPosition == position) holder.getItemSelected().setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.black_blur
            )
        ) else holder.getItemSelected().setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.no_color
            )
        )

        // The position is captured when the row is bound. The listener receives the entry and that
        // index.
        holder.getShapeItem().setOnClickListener {
            onShapeSelectListener?.onSelectShape(pathThumb, position)
        }
    }

    override fun getItemCount(): Int {
        return listShape.size
    }

    /**
     * Notifies the old row and the new row so both repaint. For example, moving from 0 to 3 makes
     * row 0 no_color and row 3 black_blur.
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
