/*
 * Shows the covers of the theme the activity currently holds and reports a tap as that theme plus
 * the 1-based cover number. fillListFrame reads the theme through
 * ICommunicateActivity.getDataFromActivity, both when the view is ready and each time the page
 * becomes visible again, so a theme changed in the activity appears here on the next showing.
 * CoverAdapter reads the category field directly, so a refresh is only notifyDataSetChanged.
 */
package g3.example.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import g3.example.R
import g3.example.activity.PhotoCreativeActivity
import g3.example.creativeframe.data.entities.ListPhotoFrame
import g3.example.enums.Redirect
import g3.example.interfaces.ICommunicateActivity
import mylibsutil.util.ExtraUtils

/**
 * Grid of the covers of the theme the activity holds, refilled each time the page is shown. A tap
 * passes the theme and the frame's number (from 1) to the activity.
 */
class ListCreativeFrameFragment : BaseFragment() {
    private var photoCreativeActivity: PhotoCreativeActivity? = null
    private var mListener: ICommunicateActivity? = null
    private var category: ListPhotoFrame? = null
    private var adapter: CoverAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_list_frame, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        adapter = CoverAdapter()
        val grid = requireView().findViewById<GridView>(R.id.grid_frames)
        grid.adapter = adapter
        // Position 0 is reported as 1, matching the cover numbering.
        grid.setOnItemClickListener { _, _, position, _ ->
            mListener?.onPassDataToActivity(Redirect.PHOTO_FRAME_ITEM_CLICK, category, position + 1)
        }
        // Covers a page that is already visible when its view is created; setUserVisibleHint
        // covers later showings.
        if (userVisibleHint) fillListFrame()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The pager can call this before the view exists; the adapter check skips it then, and
        // onActivityCreated fills the grid instead.
        if (isVisibleToUser && adapter != null) fillListFrame()
    }

    private fun fillListFrame() {
        // If the activity holds no ListPhotoFrame, the old category and the grid stay as they
        // were.
        category = mListener?.dataFromActivity as? ListPhotoFrame ?: return
        adapter!!.notifyDataSetChanged()
    }

    private inner class CoverAdapter : BaseAdapter() {
        /**
         * Zero cells until a theme is read, which is why getView can assume that category is set.
         */
        override fun getCount() = category?.totalImage ?: 0
        override fun getItem(position: Int) = category
        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: LayoutInflater.from(parent.context)
                .inflate(R.layout.item_creative_frame_cover, parent, false)
            val item = category!!
            // Covers are numbered from 1: position 0 shows Theme_1.
            ExtraUtils.displayImage(
                photoCreativeActivity, view.findViewById<ImageView>(R.id.imgCreativeCover),
                item.startLink + "/" + item.folder + "%2FCover%2FTheme_" + (position + 1) + ".jpg?alt=media&token=YOUR_COVER_TOKEN"
            )
            return view
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(
            photoCreativeActivity: PhotoCreativeActivity?,
            listener: ICommunicateActivity?
        ): ListCreativeFrameFragment {
            val fragment = ListCreativeFrameFragment()
            fragment.photoCreativeActivity = photoCreativeActivity
            fragment.mListener = listener
            return fragment
        }
    }
}
