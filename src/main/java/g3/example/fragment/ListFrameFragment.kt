/*
 * Shows the frames of the PhotoFrames category the activity holds and reports a tap as the
 * adapter's item at that position plus its 1-based number. ListPhotoFramesAdapter holds the data.
 * fillListFrame loads it from ICommunicateActivity.getDataFromActivity when the view is ready and
 * again each time the page is shown.
 */
package g3.example.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import g3.example.R
import g3.example.activity.PhotoFrameActivity
import g3.example.adapter.ListPhotoFramesAdapter
import g3.example.enums.Redirect
import g3.example.interfaces.ICommunicateActivity
import lib.mylibutils.model.PhotoFrames

/**
 * Grid of the frames of the category the activity holds, refilled each time the page is shown.
 * A tap passes the category and the frame's number (from 1) to the activity.
 */
class ListFrameFragment : BaseFragment() {
    private var photoFrameActivity: PhotoFrameActivity? = null
    private var mListener: ICommunicateActivity? = null
    private var adapter: ListPhotoFramesAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_list_frame, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Falls back to the host activity when newInstance was given null. If the host is not a
        // PhotoFrameActivity, the method stops before the grid is set, leaving adapter null so
        // later showings do nothing.
        photoFrameActivity = photoFrameActivity ?: activity as? PhotoFrameActivity
        mListener = mListener ?: activity as? ICommunicateActivity
        adapter = ListPhotoFramesAdapter(photoFrameActivity ?: return)
        val grid = requireView().findViewById<GridView>(R.id.grid_frames)
        grid.adapter = adapter
        grid.setOnItemClickListener { _, _, position, _ ->
            mListener?.onPassDataToActivity(
                Redirect.PHOTO_FRAME_ITEM_CLICK,
                adapter!!.getItem(position),
                position + 1
            )
        }
        // Fills a page already visible at creation; setUserVisibleHint handles later showings, and
        // its adapter check skips calls made before this point.
        if (userVisibleHint) fillListFrame()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && adapter != null) fillListFrame()
    }

    private fun fillListFrame() {
        // Anything other than a PhotoFrames leaves the grid as it was.
        val category = mListener?.dataFromActivity as? PhotoFrames ?: return
        adapter!!.setData(category)
        adapter!!.notifyDataSetChanged()
    }

    companion object {
        @JvmStatic
        fun newInstance(
            photoFrameActivity: PhotoFrameActivity?,
            listener: ICommunicateActivity?
        ): ListFrameFragment {
            val fragment = ListFrameFragment()
            fragment.photoFrameActivity = photoFrameActivity
            fragment.mListener = listener
            return fragment
        }
    }
}
