package g3.libblender.adapter

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import g3.libblender.R

/**
 * One shape icon of the reskin list (shape_item_blender): the selection frame and the icon.
 */
class ShapeViewHolderReskin(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun getItemSelected(): View = itemView.findViewById(R.id.viewShapeSelected)

    fun getShapeItem(): ImageView = itemView.findViewById(R.id.imgShapeItem)
}
