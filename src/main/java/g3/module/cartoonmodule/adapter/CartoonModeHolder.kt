package g3.module.cartoonmodule.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import g3.module.cartoonmodule.R

/**
 * A row of adapter_cartoon_mode_style: the blend mode's name in its frame.
 */
class CartoonModeHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleItem: View = view.findViewById(R.id.titleItem)
    val txtTitle: TextView = view.findViewById(R.id.txtTitle)
}
