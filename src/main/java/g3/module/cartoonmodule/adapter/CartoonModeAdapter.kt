/*
 * Lists blend modes in a RecyclerView. The item count and labels come from the parallel arrays
 * PorterDuffXfermodeList.LIST_MODE and LIST_MODE_VIEW, indexed by adapter position. The selected
 * row gets black semi-bold text on a stroked shape, and every other row gets gray regular text on
 * a plain shape. A tap only reports the mode and position to listener; the highlight moves only
 * when the caller calls setCurrentPosition.
 */
package g3.module.cartoonmodule.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import g3.module.cartoonmodule.R
import g3.module.cartoonmodule.utils.PorterDuffXfermodeList

class CartoonModeAdapter(private val context: Context) :
    RecyclerView.Adapter<CartoonModeHolder>() {
    /**
     * Index of the highlighted row; it starts at 0, so the first mode is marked before any
     * selection.
     */
    private var currentPosition: Int = 0
    var listener: OnModeStyleListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartoonModeHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_cartoon_mode_style, parent, false)
        return CartoonModeHolder(view)
    }

    override fun getItemCount(): Int {
        return PorterDuffXfermodeList.LIST_MODE.size
    }

    override fun onBindViewHolder(holder: CartoonModeHolder, position: Int) {
        val mode = PorterDuffXfermodeList.LIST_MODE[position]
        // LIST_MODE_VIEW must be at least as long as LIST_MODE, because getItemCount uses
        // LIST_MODE's size.
        val title = PorterDuffXfermodeList.LIST_MODE_VIEW[position]
        holder.txtTitle.text = title

        // Both branches set color, appearance and background, because recycled holders would
        // otherwise keep the other state's styling.
        if (currentPosition == position) {
            holder.txtTitle.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.cartoon_black
                )
            )
            holder.txtTitle.setTextAppearance(
                context,
                R.style.Segoe_Semi_Bold
            )
            holder.titleItem.setBackgroundResource(R.drawable.cartoon_shape_stroke)
        } else {
            holder.txtTitle.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.cartoon_gray3
                )
            )
            holder.txtTitle.setTextAppearance(
                context,
                R.style.Segoe_Regular
            )
            holder.titleItem.setBackgroundResource(R.drawable.cartoon_shape_3)
        }
        // listener is read when the click happens, so it can be assigned after binding; while it
        // is null, taps do nothing.
        holder.titleItem.setOnClickListener {
            listener?.onSelectMode(mode, position)
        }
    }

    /**
     * Rebinds only the old and the new row: moving from 2 to 5 redraws row 2 gray and row 5 black,
     * and passing the current position just redraws that row twice.
     */
    fun setCurrentPosition(position: Int) {
        notifyItemChanged(currentPosition)
        currentPosition = position
        notifyItemChanged(position)
    }
}
