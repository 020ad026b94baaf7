/*
 * Shows a three-column grid of the image files that HawkUtils lists for FOLDER_HEART, with a count
 * label and a native ad. A cell's first callback removes that file's path from the store and
 * reloads the list. Its second callback opens PhotoDetailActivity with the chosen path and the
 * whole list. Order in onCreate matters: initHeartAdapter creates the list before getListHeart
 * fills it, and loadAds runs last so it sees the loaded count.
 */
package g3.example.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import g3.example.R
import g3.example.adapter.HeartAdapter
import g3.example.utils.photoeditor.HawkUtils
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import java.io.File

class HeartActivity: AppCompatActivity() {
    private var listItemFeature: ArrayList<File>? = null
    private var heartAdapter: HeartAdapter? = null
    private var hawkUtils: HawkUtils? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_heart)
        initHeartAdapter()
        hawkUtils = HawkUtils("FOLDER_HEART")
        getListHeart()
        listener()
        loadAds()
    }

    private fun loadAds() {
        // With no files, the empty view is shown and no ad is requested.
        if (listItemFeature == null || listItemFeature!!.isEmpty()) {
            findViewById<RelativeLayout>(R.id.rlEmptyHeart).visibility = View.VISIBLE
            return
        }
        InstanceConnectLibWithAds.loadAdsNative(
            findViewById<LinearLayout>(R.id.llAdsHeart), InstanceConnectLibWithAds.native180
        )
    }

    private fun listener() {
        findViewById<LinearLayout>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<RelativeLayout>(R.id.rlEmptyHeart).setOnClickListener { System.out.print(true) }
    }

    private fun getListHeart() {
        // Needs initHeartAdapter to have run first. The list is cleared and refilled in place
        // rather than replaced, because this same object was handed to HeartAdapter.
        listItemFeature!!.clear()
        if (hawkUtils != null) {
            val listAllDataCache = hawkUtils!!.getListAllDataCache()
            if (listAllDataCache != null) {
                listItemFeature!!.addAll(listAllDataCache)
            }
        }
        // With four cached files, for example, this reads "4 Image".
        findViewById<TextView>(R.id.imgSizeHeart).text = listItemFeature?.size.toString() + " Image"
        if (heartAdapter != null) {
            heartAdapter!!.notifyDataSetChanged()
        }
    }

    private fun initHeartAdapter() {
        listItemFeature = ArrayList<File>()
        findViewById<RecyclerView>(R.id.rcViewHeart).layoutManager = GridLayoutManager(this, 3)
        heartAdapter = HeartAdapter(listItemFeature!!,
            { item, _ ->
                if (hawkUtils != null) {
                    hawkUtils!!.removeItem(item.absolutePath)
                }
                getListHeart()
            },
            { item, _: Int ->
                gotoPhotoDetail(item.absolutePath)
            })
        findViewById<RecyclerView>(R.id.rcViewHeart).adapter = heartAdapter
    }

    private fun gotoPhotoDetail(imagePathSelected: String) {
        val bundle = Bundle()
        bundle.putString("IMAGE_SELECTED", imagePathSelected)
        // ArrayList is Serializable, so the whole list goes into the bundle under LIST_PHOTO
        // alongside the selected path.
        bundle.putSerializable("LIST_PHOTO", listItemFeature)
        val intent = Intent(this, PhotoDetailActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }
}
