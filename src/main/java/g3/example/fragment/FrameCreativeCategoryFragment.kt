/*
 * Shows the creative frame themes handed to newInstance as a grid and reports the tapped one to
 * the activity. newInstance stores the list, the activity and the listener in fields, and
 * onActivityCreated builds the grid from them; a fragment created any other way has no list and
 * shows nothing. Each cell shows the theme's name and its first cover, loaded through ExtraUtils.
 */
package g3.example.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import g3.example.R
import g3.example.activity.PhotoCreativeActivity
import g3.example.creativeframe.data.entities.ListPhotoFrame
import g3.example.enums.Redirect
import g3.example.interfaces.ICommunicateActivity
import mylibsutil.util.ExtraUtils

/**
 * Two-column grid of creative frame themes, each shown by its name and its first cover. A tap
 * passes the theme to the activity.
 */
class FrameCreativeCategoryFragment : BaseFragment() {
    private var photoCreativeActivity: PhotoCreativeActivity? = null
    private var mListener: ICommunicateActivity? = null
    /**
     * Set only by newInstance; while it is null, onActivityCreated returns and leaves the grid
     * without an adapter.
     */
    private var arrData: List<ListPhotoFrame>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_creative_category, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val list = arrData ?: return
        val grid = requireView().findViewById<GridView>(R.id.grid_frame_category)
        grid.adapter = CategoryAdapter(list)
        // The position indexes the same list the adapter shows, so the theme passed is the one in
        // the tapped cell.
        grid.setOnItemClickListener { _, _, position, _ ->
            mListener?.onPassDataToActivity(Redirect.FRAME_CATEGORY_CLICK, list[position], position)
        }
        // Made visible only here, after the adapter is set.
        grid.visibility = View.VISIBLE
    }

    private inner class CategoryAdapter(private val list: List<ListPhotoFrame>) : BaseAdapter() {
        override fun getCount() = list.size
        override fun getItem(position: Int) = list[position]
        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses convertView when the grid offers one, so only the text and the image are
            // reset.
            val view = convertView ?: LayoutInflater.from(parent.context)
                .inflate(R.layout.item_creative_category, parent, false)
            val item = list[position]
            view.findViewById<TextView>(R.id.txtCateCreative).text = item.name
            // The theme's first cover stands for it.
            ExtraUtils.displayImage(
                photoCreativeActivity, view.findViewById<ImageView>(R.id.imgCateCreative),
                item.startLink + "/" + item.folder + "%2FCover%2FTheme_1.jpg?alt=media&token=YOUR_COVER_TOKEN"
            )
            return view
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(
            photoCreativeActivity: PhotoCreativeActivity?,
            arr: List<ListPhotoFrame>,
            listener: ICommunicateActivity?
        ): FrameCreativeCategoryFragment {
            val fragment = FrameCreativeCategoryFragment()
            fragment.arrData = arr
            fragment.mListener = listener
            fragment.photoCreativeActivity = photoCreativeActivity
            return fragment
        }
    }
}
