/*
 * Shows the filters of one chosen category in a two-column grid and opens a detail screen when a
 * filter is tapped. The host creates the fragment with newInstance and calls
 * createListFilterInCategory only after the view exists, because that method uses requireView. The
 * adapter reports an item count that shows or hides a "no filter" label. Taps start
 * AutoFilterDetailActivity for a result, and an OK result is passed up to the host activity, which
 * then finishes. While started, the fragment listens on EventBus and redraws the grid when a
 * favorite changes.
 */
package g3.dustscratchfilter.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import g3.dustscratchfilter.R
import g3.dustscratchfilter.activity.DustScratchFilterMainActivity
import g3.dustscratchfilter.adapter.ItemFilterInCategoryAdapter
import g3.dustscratchfilter.dialog.AutoFilterDetailActivity
import g3.dustscratchfilter.entities.DataSuccess
import g3.dustscratchfilter.event.UpdateFavoriteEvent
import g3.dustscratchfilter.listener.ItemFilterListener

import java.io.Serializable
import java.util.ArrayList

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ItemFilterReskinFragment : Fragment() {
    private var listIconTab: ArrayList<DataSuccess> = arrayListOf()
    var mHeightItemFilter: Int? = null
    var mWidthItemFilter: Int? = null
    var mAct: DustScratchFilterMainActivity? = null
    var mBitmapOriginScaleToImgFilter: Bitmap? = null
    private var mItemFilterInCategoryAdapter: ItemFilterInCategoryAdapter? = null
    var filterListener: ItemFilterListener? = null
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.layout_item_filter_cate, container, false)
    }

    /**
     * Only stores the values. createListFilterInCategory takes its own arguments and does not read
     * these fields.
     */
    fun addKeyConfig(
            mBitmapOriginScaleToImgFilter: Bitmap,
            mWidthItemFilter: Int,
            mHeightItemFilter: Int
    ) {
        this.mBitmapOriginScaleToImgFilter = mBitmapOriginScaleToImgFilter
        this.mWidthItemFilter = mWidthItemFilter
        this.mHeightItemFilter = mHeightItemFilter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    fun setItemFilterListener(callback: ItemFilterListener) {
        filterListener = callback
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initDialog() {}

    /**
     * Throws IllegalStateException if called before the view is created or after it is destroyed.
     * Each call replaces the adapter, and its clicks capture this call's chooseDataSuccess and
     * mBitmapOrigin.
     */
    fun createListFilterInCategory(
            mBitmapOriginScaleToImgFilter: Bitmap,
            mWidthItemFilter: Int,
            mHeightItemFilter: Int,
            mBitmapOrigin: Bitmap,
            chooseDataSuccess: DataSuccess
    ) {
        System.gc()
        mItemFilterInCategoryAdapter = ItemFilterInCategoryAdapter(
                mBitmapOriginScaleToImgFilter,
                mWidthItemFilter, mHeightItemFilter, chooseDataSuccess, {
                    // The adapter passes a count: 0 shows the "no filter" label, and 3 hides it.
                    if (it < 1) {
                        requireView().findViewById<TextView>(R.id.mdsf_act_main_tv_no_filter).visibility =
                                View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.mdsf_act_main_tv_no_filter).visibility =
                                View.GONE
                    }
                }, { position, _ ->
            val intent = Intent(context, AutoFilterDetailActivity::class.java)
            // The detail screen gets the tapped position and the whole category. The cast throws
            // ClassCastException unless DataSuccess implements Serializable.
            intent.putExtra("POSITION", position)
            intent.putExtra("DATA_SUCCESS", chooseDataSuccess as Serializable)
            // The full-size bitmap is handed over through a static field on the activity, not the
            // intent. It is set before the start so the detail screen can read it.
            AutoFilterDetailActivity.mBitmapOut = mBitmapOrigin
            // Started through the fragment, so the result comes back to this fragment's
            // onActivityResult with REQUEST_CODE.
            startActivityForResult(intent, REQUEST_CODE)
        }

        )
        requireView().findViewById<RecyclerView>(R.id.rcViewAllFilterCate)?.apply {
            adapter = (mItemFilterInCategoryAdapter)
        }

        // Sets a two-column grid on the same RecyclerView that just received the adapter.
        requireView().findViewById<RecyclerView>(R.id.rcViewAllFilterCate)?.apply {
            layoutManager = GridLayoutManager(
                    this@ItemFilterReskinFragment.context!!, 2
            )
        }
        mItemFilterInCategoryAdapter?.sethasAddAds(false)
    }

    override fun onStart() {
        super.onStart()
        // EventBus throws if the same subscriber registers twice, so the check guards against a
        // repeated onStart.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        // Paired with onStart, so events posted while the fragment is stopped are missed and the
        // grid is refreshed only while visible.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateFavorite(event: UpdateFavoriteEvent?) {
        // Any non-null event redraws every item, whatever favorite changed.
        if (event != null)
            mItemFilterInCategoryAdapter?.notifyDataSetChanged()
    }

    companion object {
        /**
         * Tags the detail-screen request so onActivityResult can recognize its result.
         */
        private const val REQUEST_CODE = 1001

        @JvmStatic
        fun newInstance(activity: DustScratchFilterMainActivity): ItemFilterReskinFragment {
            val fragment = ItemFilterReskinFragment()
            // The host activity is stored directly in mAct rather than passed through fragment
            // arguments.
            fragment.mAct = activity
            return fragment
        }
    }

    fun addListIconSticker(list: ArrayList<DataSuccess>) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancel, another request code or null data leaves the host open.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // The detail screen's result is passed on unchanged as the host's own result before
            // the host finishes, so it reaches whoever started the host.
            activity?.setResult(Activity.RESULT_OK, data)
            activity?.finish()
        }
    }
}
