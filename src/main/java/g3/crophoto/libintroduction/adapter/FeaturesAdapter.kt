/*
 * Feeds a RecyclerView-based carousel with one image page per url in the caller's list, which it
 * keeps by reference; each bind asks Glide to load that page's url into its image view.
 */
package g3.crophoto.libintroduction.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.crophoto.libintroduction.R

/**
 * One page per slide image url of the reskinned intro carousel.
 */
class FeaturesAdapter(private val listImage: ArrayList<String>) :
    RecyclerView.Adapter<FeaturesAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.libintro_item_feature, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Glide replaces any earlier load on a recycled image view, so a reused page does not show
        // an older slide.
        Glide.with(holder.itemView.context).load(listImage[position]).into(holder.imgIntro)
    }

    override fun getItemCount(): Int {
        return listImage.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgIntro: ImageView = itemView.findViewById(R.id.imgIntroItem)
    }
}
