/*
 * Shows frame categories in a two-column grid and routes taps to the host activity. newInstance
 * stores the activity, the category list and the listener straight into fields, and
 * onActivityCreated builds the list from them once the view exists. A tap on a locked category
 * opens the app details for its openPackageName through UtilLib. Any other tap goes to the
 * listener as FRAME_CATEGORY_CLICK with the category and its position.
 */
package g3.example.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import g3.example.R
import g3.example.activity.PhotoFrameActivity
import g3.example.adapter.FrameCategoryReskinAdapter
import g3.example.enums.Redirect
import g3.example.interfaces.ICommunicateActivity
import lib.mylibutils.model.PhotoFrames
import mylibsutil.util.UtilLib

class FrameCategoryFragment : BaseFragment() {
    private var photoFrameActivity: PhotoFrameActivity? = null

    var adapter: FrameCategoryReskinAdapter? = null

    /**
     * Set only by newInstance; when null, every tap on a category is ignored, locked or not.
     */
    private var mListener: ICommunicateActivity? = null
    /**
     * Held in a field, not in the fragment arguments, so a fragment built through the no-argument
     * constructor has it null.
     */
    private var arrData: List<PhotoFrames>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_frame_category, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Init list
        if (arrData?.isEmpty() == false) {
            // The list is built only when arrData is non-null and non-empty; for null the safe
            // call yields null, which is not equal to false, so both cases skip it.
            fillListCategory()
        }
    }

    private fun fillListCategory() {
        val llm = LinearLayoutManager(context)
        llm.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.list_frame_category).layoutManager =
            GridLayoutManager(context, 2)
        // Throws if photoFrameActivity is null; onActivityCreated has already ruled out a null
        // arrData.
        adapter = FrameCategoryReskinAdapter(
            photoFrameActivity!!,
            arrData!!,
            { index: Int, categories: PhotoFrames ->
                if (mListener != null) {
                    // A null isLock counts as unlocked, since only an exact true takes the
                    // showDetailApp branch.
                    if (categories.isLock == true) {
                        UtilLib.getInstance()
                            .showDetailApp(
                                photoFrameActivity,
                                categories.openPackageName
                            )
                    } else
                        mListener!!.onPassDataToActivity(
                            Redirect.FRAME_CATEGORY_CLICK,
                            categories,
                            index
                        )
                }
            }
        )
        requireView().findViewById<RecyclerView>(R.id.list_frame_category).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.list_frame_category).visibility = View.VISIBLE
    }

    companion object {
        @JvmStatic
        fun newInstance(
            photoFrameActivity: PhotoFrameActivity?,
            arr: List<PhotoFrames>,
            listener: ICommunicateActivity?
        ): FrameCategoryFragment {
            val fragment = FrameCategoryFragment()
            fragment.arrData = arr
            fragment.mListener = listener
            fragment.photoFrameActivity = photoFrameActivity
            return fragment
        }
    }
}
