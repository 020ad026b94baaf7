/*
 * Renders style folder titles straight from the shared CartoonCacheData.styleObject.listFolder,
 * using name_vi when language is "vi" and name_en otherwise. The selected title is orange and
 * bold, and its dot animates to full size over 200 ms. Other titles are gray and regular, with the
 * dot hidden at zero scale. A tap reports the title position and its mapped index in the style
 * list, taken from setPositionInListStyle, to listener. The highlight changes only through
 * setCurrentPosition.
 */
package g3.module.cartoonmodule.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import g3.module.cartoonmodule.R
import g3.module.cartoonmodule.data.CartoonCacheData

import java.util.Locale

class CartoonTitleStyleAdapter(private val context: Context) :
    RecyclerView.Adapter<CartoonTileStyleHolder>() {
    /**
     * Maps each folder position to an index in the style list; it is empty until
     * setPositionInListStyle is called.
     */
    private var listPositionInListStyle = mutableListOf<Int>()
    private var currentPosition: Int = 0
    var listener: OnTitleStyleListener? = null
    /**
     * Taken from the default locale at construction; only "vi" selects the Vietnamese names, and
     * changing this field takes effect only when rows are rebound.
     */
    var language: String = Locale.getDefault().language

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartoonTileStyleHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_cartoon_title_style, parent, false)
        return CartoonTileStyleHolder(view)
    }

    override fun getItemCount(): Int {
        // listFolder must be non-null whenever RecyclerView asks for the count, or the !! throws.
        return CartoonCacheData.styleObject.listFolder!!.size
    }

    override fun onBindViewHolder(holder: CartoonTileStyleHolder, position: Int) {
        val title = CartoonCacheData.styleObject.listFolder?.get(position)
        if (language == "vi") {
            holder.txtTitle.text = title?.name_vi
        } else {
            holder.txtTitle.text = title?.name_en
        }

        if (currentPosition == position) {
            holder.txtTitle.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.cartoon_orange
                )
            )
            holder.txtTitle.setTextAppearance(
                context,
                R.style.Segoe_Bold
            )

            // Only the selected row animates; unselected rows snap to zero immediately, so a newly
            // highlighted dot grows from zero to full size.
            holder.dotSelected.animate().alpha(1f).scaleX(1f)
                .scaleY(1f).setDuration(200).start()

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
            holder.dotSelected.alpha = 0f
            holder.dotSelected.scaleX = 0f
            holder.dotSelected.scaleY = 0f
        }
        holder.titleItem.setOnClickListener {
            // With no mapping every title reports 0; otherwise the mapping needs an entry for each
            // folder. Example: with the mapping [0, 5, 12], tapping title 1 calls onSelectTitle(1,
            // 5).
            val positionInListStyle = if (listPositionInListStyle.size != 0) {
                listPositionInListStyle[position]
            } else {
                0
            }
            listener?.onSelectTitle(position, positionInListStyle)
        }
    }

    /**
     * Rebinds only the previous and new rows: the old title turns gray and loses its dot, and the
     * new one turns orange and animates its dot in.
     */
    fun setCurrentPosition(position: Int) {
        notifyItemChanged(currentPosition)
        currentPosition = position
        notifyItemChanged(position)
    }

    /**
     * Replaces the mapping with a copy of the given list and rebinds all rows, although the
     * mapping is only read when a title is clicked.
     */
    fun setPositionInListStyle(_listPositionInListStyle: List<Int>) {
        this.listPositionInListStyle.clear()
        this.listPositionInListStyle.addAll(_listPositionInListStyle)
        notifyDataSetChanged()
    }
}
