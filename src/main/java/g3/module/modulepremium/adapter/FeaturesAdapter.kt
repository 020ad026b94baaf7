/*
 * Feeds a carousel with one page per Item; each page inflates item_feature_premium and shows that
 * Item's image.
 */
package g3.module.modulepremium.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import g3.module.modulepremium.R
import g3.module.modulepremium.data.entities.Item

/**
 * The pictures of the premium features, one per page of the carousel.
 */
class FeaturesAdapter(private val listItem: ArrayList<Item>) : RecyclerView.Adapter<FeaturesAdapter.ViewHolder>() {

    /**
     * Keeps the page's ImageView so a recycled page is rebound without another view lookup.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgFeature: ImageView = itemView.findViewById(R.id.imgFeaturePremium)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_feature_premium, parent, false))

    override fun getItemCount(): Int = listItem.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // image is passed as a drawable resource id, so it must name a drawable.
        holder.imgFeature.setImageResource(listItem[position].image)
    }
}
