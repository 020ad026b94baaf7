package g3.module.cartoonmodule.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import g3.module.cartoonmodule.R

/**
 * A row of adapter_cartoon_title_style: a style folder's name and the dot under the chosen one.
 */
class CartoonTileStyleHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleItem: View = view.findViewById(R.id.titleItem)
    val txtTitle: TextView = view.findViewById(R.id.txtTitle)
    val dotSelected: View = view.findViewById(R.id.dotSelected)
}
