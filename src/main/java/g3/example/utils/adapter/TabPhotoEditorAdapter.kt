package g3.example.utils.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import g3.example.R
import g3.example.utils.entities.PhotoTabItem

/**
 * The editor's tool strip. The chosen tool shows its selected icon. On a frame screen the tools
 * that work on the photo stay dimmed until the frame has a photo; a tap on a dimmed tool goes to
 * onDisabledClick instead of onItemClick.
 */
class TabPhotoEditorAdapter(
    private val list: ArrayList<PhotoTabItem>,
    private val onItemClick: (PhotoTabItem, Int) -> Unit,
    private val onDisabledClick: (PhotoTabItem) -> Unit
) : RecyclerView.Adapter<TabPhotoEditorAdapter.Holder>() {

    private var positionSelect = -1
    private var isTypeFrame = false
    private var hasBitmapFrame = false

    /**
     * The frame now has a photo (or not).
     */
    fun checkBitmapFrame(hasBitmap: Boolean) {
        hasBitmapFrame = hasBitmap
        notifyDataSetChanged()
    }

    /**
     * The screen is a frame screen, whose photo tools wait for a photo.
     */
    fun checkTypePhoto(isFrame: Boolean) {
        isTypeFrame = isFrame
        notifyDataSetChanged()
    }

    fun selectItemColor(position: Int) {
        positionSelect = position
        notifyDataSetChanged()
    }

    /**
     * No tool chosen.
     */
    fun setDefaultPosition() {
        positionSelect = -1
        notifyDataSetChanged()
    }

    /**
     * No tool chosen, for a list about to be refreshed by the caller.
     */
    fun setDefaultPositionItem() {
        positionSelect = -1
    }

    /**
     * The collage tool (first in a collage's list) is the chosen one.
     */
    fun setOnClickCollage() {
        positionSelect = list.indexOfFirst { it.keyItem == KEY_COLLAGE }
        notifyDataSetChanged()
    }

    private fun isEnabled(item: PhotoTabItem): Boolean =
        !isTypeFrame || hasBitmapFrame || item.keyItem in KEYS_WITHOUT_PHOTO

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_tab_photo_editor, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        val isSelect = position == positionSelect
        holder.imgItem.setImageResource(if (isSelect) item.iconSelect else item.icon)
        holder.txtItem.text = item.title
        holder.txtItem.setTextColor(
            ContextCompat.getColor(holder.itemView.context, if (isSelect) R.color.color_512967 else R.color.color_85919B)
        )
        val enabled = isEnabled(item)
        holder.itemView.alpha = if (enabled) 1f else 0.4f
        holder.itemView.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            if (enabled) {
                selectItemColor(pos)
                onItemClick(list[pos], pos)
            } else {
                onDisabledClick(list[pos])
            }
        }
    }

    override fun getItemCount() = list.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val imgItem: ImageView = view.findViewById(R.id.imgItemTabPhoto)
        val txtItem: TextView = view.findViewById(R.id.txtItemTabPhoto)
    }

    companion object {
        private const val KEY_COLLAGE = "PHOTO_COLLAGE"

        /**
         * Tools a frame screen offers before it has a photo: choosing the frame or the photo.
         */
        private val KEYS_WITHOUT_PHOTO = setOf("PHOTO_FRAME", "PHOTO_CREATE_FRAME", "CHANGER_PHOTO")
    }
}
