/*
 * Shows one rounded cover image per PhotoFrames entry in a RecyclerView. On each bind, the holder
 * builds the cover URL from the entry's link parts and loads it into the row's image through
 * ExtraUtils. It then attaches a FrameItemClickListener built from this adapter, the row's
 * position and the item.
 */
package g3.example.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView

import g3.example.R
import g3.example.activity.PhotoFrameActivity

import kotlinx.android.extensions.LayoutContainer

import lib.mylibutils.UtilLibAnimKotlin
import lib.mylibutils.model.PhotoFrames

import mylibsutil.util.ExtraUtils

class FrameCategoryReskinAdapter(private val photoFrameActivity: PhotoFrameActivity, private val arrData: List<PhotoFrames>, internal val onItemFrameClick: (Int, PhotoFrames) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private fun displayFrame(url: String, target: ImageView) {
        ExtraUtils.displayImage(photoFrameActivity, target, url)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(photoFrameActivity).inflate(R.layout.item_frame_category_reskin, parent, false)
        return FrameHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder created here is a FrameHolder, so this check always passes.
        val frames = arrData[position]
        if (holder is FrameHolder) {
            holder.containerFrame(frames, position)
        }
    }

    override fun getItemCount(): Int {
        return arrData.size
    }

    inner class FrameHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View?
            get() = itemView

        fun containerFrame(item: PhotoFrames, position: Int) {
            // Cover URL: start link + folder + encoded "/" + cover name + media query
            val startLink = item.startLink
            // Because the cover name follows the encoded slash, folder and cover form one object
            // path; for folder "frames" and cover "a.png" the URL reads startLink +
            // "frames%2Fa.png?alt=media…".
            val s = "%2F" + item.cover + "?alt=media&token=00000000-0000-0000-0000-000000000000"
            val s1 = startLink + item.folder + s

            // The full URL is logged on every bind under LOC_VP_FRAME, not under the companion's
            // TAG.
            Log.d("LOC_VP_FRAME", "url=$s1")

            displayFrame(s1, containerView!!.findViewById<RoundedImageView>(R.id.imgCateFrame))
            listener(item, position)
        }

        private fun listener(item: PhotoFrames, position: Int) {
            // The listener is set again on every bind, so a recycled row reports its current
            // position and item, not an earlier one.
            UtilLibAnimKotlin.setOnCustomTouchViewAlphaNotOther(itemView, FrameItemClickListener(this@FrameCategoryReskinAdapter, position, item))
        }
    }

    companion object {
        private val TAG = "FrameCategoryAdapter"
    }
}
