/*
 * Each row draws the same photo and overlay through an FDEDoubleExposureView with its preset's
 * mode, so presets can be compared side by side. The row's size is fixed when the holder is
 * created and its preset is set when it is bound.
 */
package g3.modulefastdoubleexposure.adapter

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import g3.modulefastdoubleexposure.R
import g3.modulefastdoubleexposure.customview.FDEDoubleExposureView
import g3.modulefastdoubleexposure.entities.FDEDataMode

/**
 * One preview per blend preset. The first item (view type 1) spans both grid columns and is drawn
 * at twice the item size; a tap hands the item's position to onClickItem.
 */
class FDEItemAdapter(
    private val listMode: ArrayList<FDEDataMode>,
    private val bitmapOrigin: Bitmap,
    private val bitmapOverlay: Bitmap,
    private val widthItem: Int,
    private val heightItem: Int,
    private val onClickItem: (Int) -> Unit
) : RecyclerView.Adapter<FDEItemAdapter.ViewHolder>() {

    /**
     * Only position 0 gets view type 1, so only its holders are built at double size.
     */
    override fun getItemViewType(position: Int): Int = if (position == 0) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fde_item_mode, parent, false)
        val scale = if (viewType == 1) 2 else 1
        val demo = view.findViewById<FDEDoubleExposureView>(R.id.fde_item_view_demo)
        // Inflating with a parent gives the view layout params, resized here before first layout;
        // items of 150×200 make the first preview 300×400.
        demo.layoutParams.width = widthItem * scale
        demo.layoutParams.height = heightItem * scale
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = listMode[position]
        // Every preview uses the fixed opacity 178 of 255, and setDefault also puts the overlay
        // back at zero offset.
        holder.demo.setDefault(bitmapOrigin, bitmapOverlay, data.typeMode, 178, data.isApplyMode)
        holder.name.text = data.nameMode
        // adapterPosition is read at tap time, so the position stays right if items move after
        // binding.
        holder.itemView.setOnClickListener { onClickItem(holder.adapterPosition) }
    }

    override fun getItemCount(): Int = listMode.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val demo: FDEDoubleExposureView = view.findViewById(R.id.fde_item_view_demo)
        val name: TextView = view.findViewById(R.id.fde_item_tv_name)
    }
}
