/*
 * Lists picture-in-picture frames, where row 0 is a "random" tile and every other row shows a
 * thumbnail loaded from the item's icon link. Each bind also derives three overlays from shared
 * state: a download badge unless the origin link is in the Hawk list "folderPIP", a progress
 * spinner on mPositionShowLoading, and a highlighted border on mPositionSelected. A tap reports a
 * position to onPIPClick, and row 0 substitutes a random index. The host is expected to call
 * showLoadingInPosition while a frame loads and resetPositionLoading when it is done. Both of
 * these rebind only the previous and the new selected rows.
 */
package g3.modulepip.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.orhanobut.hawk.Hawk

import g3.modulepip.R
import g3.modulepip.entities.PIPDataPIP
import g3.modulepip.utils.PIPUtilsApp
import g3.modulepip.utils.PIPUtilsView

import java.util.ArrayList
import java.util.Random

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.pip_item_pip.view.*

class PIPAdapter(
    private val mListPip: ArrayList<PIPDataPIP>,
    private val onPIPClick: (Int) -> Unit
) : RecyclerView.Adapter<PIPAdapter.FolderViewHolder>() {

    // Selection starts at 1, the first real frame, because row 0 is the random tile. A value of -1
    // in mPositionShowLoading means that no row shows a spinner.
    var mPositionSelected = 1
    var mOldPositionSelected = 1
    var mPositionShowLoading = -1

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FolderViewHolder {
        return FolderViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.pip_item_pip,
                parent, false
            )
        )
    }

    override fun getItemCount() = mListPip.size

    override fun onBindViewHolder(holder: FolderViewHolder, position: Int) {
        holder.bindView(mListPip, position)
    }

    inner class FolderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View
            get() = itemView

        fun bindView(list: ArrayList<PIPDataPIP>, position: Int) {
            val pip = list[position]

            // Row 0 shows only the random layout and loads no thumbnail; the badge, spinner and
            // border logic below still applies to it.
            if (position == 0) {
                itemView.pip_item_pip_layout_random.visibility = View.VISIBLE
            } else {

                // Rows at index 1000 or more stay behind the watch-video overlay until
                // PIPUtilsApp.isWatchVideoComplete() returns true; the !! throws
                // NullPointerException if it returns null.
                if (position >= 1000) {
                    val isWatchVideo = PIPUtilsApp.isWatchVideoComplete()!!
                    if (!isWatchVideo) {
                        containerView.pip_item_pip_layout_watch_video.visibility = View.VISIBLE
                    } else {
                        containerView.pip_item_pip_layout_watch_video.visibility = View.GONE
                    }
                } else {
                    containerView.pip_item_pip_layout_watch_video.visibility = View.GONE
                }

                itemView.pip_item_pip_layout_random.visibility = View.GONE
                PIPUtilsView.loadImage(
                    itemView.context,
                    pip.pip_link_icon,
                    itemView.pip_item_pip_img_thumb
                )
            }

            // This reads the stored list from Hawk on every bind, so a download recorded elsewhere
            // shows up the next time the row is rebound.
            if (loadedPIPOrigin(pip.pip_link_origin)) {
                containerView.pip_item_pip_img_download.visibility = View.GONE
            } else {
                containerView.pip_item_pip_img_download.visibility = View.VISIBLE
            }

            if (mPositionShowLoading == position) {
                containerView.pip_item_pip_img_progress.visibility = View.VISIBLE
            } else {
                containerView.pip_item_pip_img_progress.visibility = View.GONE
            }

            if (mPositionSelected == position)
                itemView.pip_item_pip_layout_border.background =
                    itemView.context.resources.getDrawable(R.drawable.pip_border_image_ff8585)
            else {
                itemView.pip_item_pip_layout_border.background =
                    itemView.context.resources.getDrawable(R.drawable.pip_border_image_white)
            }

            // The listener captures the bind-time position, which stays valid because selection
            // changes rebind the row through notifyItemChanged.
            itemView.setOnClickListener {
                PIPUtilsView.scale(itemView)
                // A tap on the random tile never reports 0; it reports a frame index picked by
                // randomVisible.
                if (position == 0) {
                    val positionRandom = randomVisible()
                    onPIPClick.invoke(positionRandom)
                } else {
                    onPIPClick.invoke(position)
                }
            }
        }

        // Picks a random item in 1..30, picking again while it is locked behind an unwatched video.
        private fun randomVisible(): Int {
            val Min = 1
            val Max = 30
            // Max - Min + 1 is 30, so nextInt yields 0..29 and adding Min gives 1..30; for
            // example, a draw of 0 picks frame 1 and a draw of 29 picks frame 30.
            val picked = Random().nextInt(Max - Min + 1) + Min

            return if (picked >= 1000) {
                val isWatchVideo = PIPUtilsApp.isWatchVideoComplete()!!
                if (!isWatchVideo) {
                    randomVisible()
                } else {
                    picked
                }
            } else {
                picked
            }
        }


        // Whether the origin file is already in the stored list of downloaded PIPs.
        private fun loadedPIPOrigin(url: String): Boolean {
            // The empty list is the default that Hawk.get returns when "folderPIP" has never been
            // stored, so a fresh install reports every origin as not downloaded.
            val listFilePath = ArrayList<String>()
            listFilePath.clear()
            val listPath: ArrayList<String> = Hawk.get("folderPIP", listFilePath)

            (0 until listPath.size).forEach {
                if (url == listPath[it]) {
                    return true
                }
            }

            return false
        }
    }

    fun resetPositionLoading(position: Int) {
        // The spinner is cleared before the rebinds, so the row that just finished loading redraws
        // without it but keeps the highlighted border.
        mPositionShowLoading = -1
        mOldPositionSelected = mPositionSelected
        mPositionSelected = position
        notifyItemChanged(mOldPositionSelected)
        notifyItemChanged(mPositionSelected)
    }

    fun showLoadingInPosition(position: Int) {
        // Example: with row 3 selected, showLoadingInPosition(7) sets both the spinner and the
        // selection to 7 and notifies rows 3 and 7; row 3 rebinds with a white border and row 7
        // with the pink border and the spinner.
        mPositionShowLoading = position
        mOldPositionSelected = mPositionSelected
        mPositionSelected = position
        notifyItemChanged(mOldPositionSelected)
        notifyItemChanged(mPositionSelected)
    }
}
