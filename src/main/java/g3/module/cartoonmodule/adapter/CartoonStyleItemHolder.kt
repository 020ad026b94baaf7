package g3.module.cartoonmodule.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import g3.module.cartoonmodule.R

/**
 * A row of adapter_cartoon_style_item: the style's thumbnail, the frame shown on the chosen style,
 * and the style's two links.
 */
class CartoonStyleItemHolder(view: View) : RecyclerView.ViewHolder(view) {
    val itemStyle: View = view.findViewById(R.id.itemStyle)
    val imgStyle: RoundedImageView = view.findViewById(R.id.imgStyle)
    val btnPickStyle: View = view.findViewById(R.id.btnPickStyle)
    var urlOrigin: String? = null
    var urlThumb: String? = null
}
