/*
 * Feeds a grid of FeatureData cards into a RecyclerView. Each card shows a Glide-loaded background
 * and a title string resource. Every bind sizes the card image from the current screen width, so
 * its height follows the display rather than the inflated layout's value. Taps go through the
 * library touch helper, which reports the bound position and item to onItemClick.
 */
package g3.module.homesquareblur.adapter

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import g3.module.homesquareblur.R
import g3.module.homesquareblur.data.entities.FeatureData
import kotlinx.android.extensions.LayoutContainer
import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin
import kotlin.math.roundToInt

class HomeTowAdapter(
    private val listFeature: ArrayList<FeatureData>,
    private val onItemClick: (position: Int, itemFeature: FeatureData) -> Unit,
    private val onPlayAnimation: (position: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var positionRandom1 = 0
    private var isGetSize = false

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return LibHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.g3_module_home_layout_item_feature,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return listFeature.size
    }

    /**
     * Only LibHolder instances are created, so this branch is the one taken for every row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemFeature = listFeature[position]
        when (holder) {
            is LibHolder -> {
                holder.container(itemFeature, position)
            }
        }
    }

    inner class LibHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        /**
         * Called on each bind. The listener is replaced first so that a recycled view reports its
         * new position and item, not the ones from its previous bind.
         */
        fun container(item: FeatureData, position: Int) {
            listener(position, item)

            // The holder's context must be an Activity, because the window manager is reached
            // through a cast that throws for any other context.
            val displayMetrics = DisplayMetrics()
            (containerView.context as Activity).windowManager.defaultDisplay.getMetrics(
                displayMetrics
            )
            // Image height derived from half the screen width minus a 10dp margin
            val imageHeight =
                (displayMetrics.widthPixels / 2F - dpToPx(
                    10F,
                    containerView.context
                )) / 0.8333
            // Only the height is overridden; the width stays as the layout defines it.
            containerView.findViewById<RoundedImageView>(R.id.imgDataItem).layoutParams.height =
                imageHeight.roundToInt()
            Glide.with(containerView.context)
                .load(item.background1)
                .into(containerView.findViewById<RoundedImageView>(R.id.imgDataItem))
            // item.title is a string resource id, resolved here against the view's context.
            containerView.findViewById<TextView>(R.id.tvLibUIItemFeatureName).text =
                containerView.context.getString(item.title)
            isGetSize = false
        }

        private fun listener(position: Int, item: FeatureData) {
            // Touch handling comes from the library helper instead of setOnClickListener, and its
            // callback also receives the triggering MotionEvent.
            UtilLibAnimKotlin.setOnCustomTouchViewAlphaNotOther(
                containerView,
                object : OnCustomClickListener {
                    override fun OnCustomClick(v: View, event: MotionEvent) {
                        onItemClick(position, item)
                    }
                }
            )
        }

        /**
         * Converts dp to pixels with the device density. For example, 10dp becomes 30px at density
         * 3.
         */
        private fun dpToPx(dp: Float, context: Context): Float {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.resources.displayMetrics
            )
        }
    }

}
