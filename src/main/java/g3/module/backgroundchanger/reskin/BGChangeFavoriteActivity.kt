/*
 * Lists the user's saved backgrounds, overlays, blurs, emojis and colors in a two-column grid,
 * opens a tapped one in its detail screen, and removes one when it is unliked. onCreate sets up
 * the view, grid, adapter and database observer, in that order, and then asks the view model to
 * load favorites. The observer copies each emitted list into the shared
 * BackgroundChangerPresenterV2 instance, and both the adapter and the item counter read that list.
 * When a detail screen returns RESULT_OK, its share path and click type are forwarded as this
 * activity's result and the activity closes.
 */
package g3.module.backgroundchanger.reskin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import g3.dustscratchfilter.entities.DataSuccess
import g3.dustscratchfilter.entities.DataUrl
import g3.module.backgroundchanger.R
import g3.module.backgroundchanger.database.BGChangeAppDatabase
import g3.module.backgroundchanger.database.MainViewModel
import g3.module.backgroundchanger.emoji.DataDetailEmoji
import g3.module.backgroundchanger.filter.BgImage
import g3.module.backgroundchanger.model.BGChangeType
import g3.module.backgroundchanger.reskin.dialog.BGChangeBackgroundDetailActivity
import g3.module.backgroundchanger.reskin.dialog.BGChangeBlurDetailActivity
import g3.module.backgroundchanger.reskin.dialog.BGChangeColorGradientDetailActivity
import g3.module.backgroundchanger.reskin.dialog.BGChangeColorSingleDetailActivity
import g3.module.backgroundchanger.reskin.dialog.BGChangeEffectDetailActivity
import g3.module.backgroundchanger.reskin.dialog.BGChangeEmojiDetailActivity
import g3.module.backgroundchanger.reskin.event.BackgroundiEventUpdate
import g3.module.backgroundchanger.reskin.event.BlurEventUpdate
import g3.module.backgroundchanger.reskin.event.ColorEventUpdate
import g3.module.backgroundchanger.reskin.event.EffectEventUpdate
import g3.module.backgroundchanger.reskin.event.EmojiEventUpdate
import g3.module.backgroundchanger.reskin.model.ColorItemModel
import g3.module.backgroundchanger.ui.adapter.DetailListFavoriteAdapter
import g3.module.backgroundchanger.ui.dialog.utils.BgBackgroundUtils
import g3.module.backgroundchanger.ui.dialog.utils.BgBlurUtils
import g3.module.backgroundchanger.ui.dialog.utils.BgColorUtils
import g3.module.backgroundchanger.ui.dialog.utils.BgEmojiUtils
import g3.module.backgroundchanger.ui.dialog.utils.BgOverlayUtils
import g3.module.list.data.entities.BgImageHorizontal
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

import java.io.Serializable

import mylibsutil.util.UtilLib

import org.greenrobot.eventbus.EventBus

/**
 * The grid is only as current as the last list the observer emitted. An unlike edits the adapter's
 * own list right away, so the grid can run ahead of the database.
 */
class BGChangeFavoriteActivity : AppCompatActivity() {

    /**
     * Created in initListViewFavoriteDetail. Before that, every ?. call on it does nothing.
     */
    private var detailListFavoriteAdapter: DetailListFavoriteAdapter? = null
    /**
     * First set from the presenter in onCreate, then replaced in initDatabase by the
     * activity-scoped instance. All later loads and deletes use that replacement.
     */
    private var viewModel: MainViewModel? = null
    /**
     * Never reassigned here, so every removal branch in likeDialogClick runs, and overlay
     * deletions always pass index 0.
     */
    private var isSelecteCateFavorite = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features have to be requested before any content is set. That is why this and the
        // fullscreen flag come before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_b_g_change_favorite)
        // This instance is temporary; initDatabase swaps it out before loadFavorite runs.
        viewModel = BackgroundChangerPresenterV2.getInstance(this)?.viewModel
        initView()
        initRecyclerViewDetailWithAds()
        // The adapter has to exist before initDatabase registers the observer. Otherwise the first
        // emission would find no adapter to update.
        initListViewFavoriteDetail()
        initDatabase()
        // Runs last, so the view model already holds the database instance when the query starts.
        loadFavorite()
    }

    private fun initView() {
        // Tapping the back frame plays the library's scale-touch effect and then behaves like the
        // system back key.
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(
            findViewById<FrameLayout>(R.id.viewBack)
        ) { _, _ -> onBackPressed() }
        loadAds()
    }

    private fun loadFavorite() {
        viewModel?.getAllFavorite()
    }

    private fun loadAds() {
        InstanceConnectLibWithAds.loadAdsNative(
            findViewById<LinearLayout>(R.id.layoutAdsBottomFavorite),
            InstanceConnectLibWithAds.nativeSmall
        )
    }

    /**
     * A null lookup is skipped, so a layout without tvNoData just shows no placeholder.
     */
    private fun showNoData(isNoData: Boolean) {
        if (isNoData) {
            findViewById<TextView>(R.id.tvNoData)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvNoData)?.visibility = View.GONE
        }
    }

    /**
     * Every position spans one cell, so each favorite fills exactly one of the two columns,
     * whatever its type.
     */
    private fun initRecyclerViewDetailWithAds() {
        findViewById<RecyclerView>(R.id.recyclerViewFavorite)?.apply {
            layoutManager = GridLayoutManager(
                this@BGChangeFavoriteActivity, 2
            )
        }
        (findViewById<RecyclerView>(R.id.recyclerViewFavorite)?.layoutManager as GridLayoutManager).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int = 1
            }
        }
    }

    private fun initListViewFavoriteDetail() {
        // The first lambda handles taps on an item and opens its detail screen. The second handles
        // the like button and passes the item to likeDialogClick.
        detailListFavoriteAdapter =
            DetailListFavoriteAdapter(mutableListOf(), { type, position, item, dataSuccess, _ ->
                if (type == BGChangeType.TYPE_OVERLAY.ordinal) {
                    val intent = Intent(baseContext, BGChangeEffectDetailActivity::class.java)
                    intent.putExtra("TYPE", type)
                    intent.putExtra("POSITION", 0)
                    if (item is DataUrl) {
                        intent.putExtra("DATA_URL", item as Serializable)
                    }
                    if (dataSuccess is DataSuccess) {
                        intent.putExtra("DATA_SUCCESS", dataSuccess as Serializable)
                    }
                    intent.putExtra("FROM", "BGChangeFavoriteActivity")
                    startActivityForResult(intent, REQUEST_CODE)
                } else if (type == BGChangeType.TYPE_BLUR.ordinal) {
                    val intent = Intent(baseContext, BGChangeBlurDetailActivity::class.java)
                    intent.putExtra("TYPE", BGChangeType.TYPE_BLUR.ordinal)
                    intent.putExtra("POSITION", position)
                    startActivityForResult(intent, REQUEST_CODE)
                } else if (type == BGChangeType.TYPE_BACKGROUND.ordinal) {
                    val intent = Intent(baseContext, BGChangeBackgroundDetailActivity::class.java)
                    intent.putExtra("TYPE", BGChangeType.TYPE_BACKGROUND.ordinal)
                    intent.putExtra("POSITION", position)
                    // Background favorites must be BgImageHorizontal. Any other object throws
                    // ClassCastException here.
                    intent.putExtra("DATA", (item as BgImageHorizontal) as Serializable)
                    startActivityForResult(intent, REQUEST_CODE)
                } else if (type == BGChangeType.TYPE_EMOJI.ordinal) {
                    val intent = Intent(baseContext, BGChangeEmojiDetailActivity::class.java)
                    intent.putExtra("TYPE", BGChangeType.TYPE_EMOJI.ordinal)
                    intent.putExtra("POSITION", position)
                    startActivityForResult(intent, REQUEST_CODE)
                } else if (type == BGChangeType.TYPE_COLOR.ordinal) {
                    // A color whose type is "SINGLE_COLOR" opens the single-color screen, and any
                    // other type opens the gradient screen. A non-ColorItemModel item opens
                    // nothing.
                    if (item is ColorItemModel) {
                        if (item.type == "SINGLE_COLOR") {
                            val intent =
                                Intent(baseContext, BGChangeColorSingleDetailActivity::class.java)
                            intent.putExtra("POSITION", position)
                            intent.putExtra("DATA", item as Serializable)
                            startActivityForResult(intent, REQUEST_CODE)
                        } else {
                            val intent =
                                Intent(baseContext, BGChangeColorGradientDetailActivity::class.java)
                            intent.putExtra("POSITION", position)
                            intent.putExtra("DATA", item as Serializable)
                            startActivityForResult(intent, REQUEST_CODE)
                        }
                    }
                }
            }, { type, position, item, dataSuccess, _ ->
                try {
                    // Passes true, meaning the item is currently liked, so likeDialogClick always
                    // takes its delete path. A bad cast of dataSuccess, or any exception thrown
                    // during deletion, is printed and swallowed.
                    likeDialogClick(type, position, item, dataSuccess as DataSuccess?, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        findViewById<RecyclerView>(R.id.recyclerViewFavorite)?.adapter = detailListFavoriteAdapter
        // The adapter takes the presenter's scaled bitmaps, which may be null if the presenter has
        // none.
        detailListFavoriteAdapter?.bitmapOrigin = BackgroundChangerPresenterV2.getInstance(this)?.bitmapOriginScale
        detailListFavoriteAdapter?.bitmapObject = BackgroundChangerPresenterV2.getInstance(this)?.bitmapObjectScale
    }

    private fun initDatabase() {
        viewModel = ViewModelProviders.of(this@BGChangeFavoriteActivity).get(MainViewModel::class.java)
        // The database is attached only when getAppDataBase returns non-null. Otherwise the view
        // model runs without one.
        BGChangeAppDatabase.getAppDataBase(this)?.let {
            viewModel?.setInstanceOfDb(it)
        }
        onDatabaseChange()
    }

    private fun onDatabaseChange() {
        val mutable = viewModel?.getFavoriteList()
        // Every emission replaces the presenter's list, rebuilds the merged category data, updates
        // the favorite filters, refreshes the adapter and recounts items.
        mutable?.observe(this@BGChangeFavoriteActivity, Observer {
            // Throws if the presenter instance is null. The same applies to the other !! uses in
            // this class.
            BackgroundChangerPresenterV2.getInstance(this)!!.listFavorite = it
            if (it.isNotEmpty()) {
                BackgroundChangerPresenterV2.getInstance(this)?.mergeDataCateList(context = this@BGChangeFavoriteActivity, listFavorite = it)
            } else {
                // An empty emission still goes through mergeDataCateList, with a fresh empty list,
                // so the merged data gets cleared too.
                BackgroundChangerPresenterV2.getInstance(this)?.mergeDataCateList(context = this@BGChangeFavoriteActivity, listFavorite = mutableListOf())
            }
            BackgroundChangerPresenterV2.getInstance(this)?.checkAndUpdateFilterForFavorite(this@BGChangeFavoriteActivity, it)
            // Sends the adapter the list that was just stored, which is the same object as it.
            detailListFavoriteAdapter?.updateData(BackgroundChangerPresenterV2.getInstance(this)!!.listFavorite)
            checkEmptyFavorite()
        })
    }

    /**
     * Each block runs only when the type code and the item's runtime class both match. A
     * mismatched pair, or prevStatusLike false, changes nothing except the count refresh at the
     * end. The order is: delete from the database, drop the row, post an event with the item, then
     * flip isLiked.
     */
    fun likeDialogClick(
        type: Int,
        position: Int,
        item: Any,
        mIntentDataSuccess: DataSuccess? = null,
        prevStatusLike: Boolean
    ) {
        if (BGChangeType.TYPE_BACKGROUND.ordinal == type && item is BgImageHorizontal) {
            if (prevStatusLike) {
                BgBackgroundUtils.deleteItemInDb(item, viewModel)
                if (isSelecteCateFavorite) {
                    tryRemoveItemFavoriteListAdapter(position)
                    sendEventRemoveItemBackground(item)
                    // prevStatusLike was true, so the item was liked, and this toggle leaves
                    // isLiked false.
                    item.isLiked = !item.isLiked
                }
            }
        }
        if (BGChangeType.TYPE_OVERLAY.ordinal == type && item is DataUrl) {
            // Overlay deletion needs the DataSuccess. Without it the tap is ignored.
            if (mIntentDataSuccess != null && prevStatusLike) {
                try {
                    BgOverlayUtils.deleteItemInDb(
                        mIntentDataSuccess,
                        if (isSelecteCateFavorite) 0 else position,
                        item,
                        viewModel
                    )
                    if (isSelecteCateFavorite) {
                        tryRemoveItemFavoriteListAdapter(position)
                        sendEventRemoveItemOverlay(item)
                        item.isLiked = !item.isLiked
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        if (BGChangeType.TYPE_BLUR.ordinal == type && item is BgImage) {
            if (prevStatusLike) {
                BgBlurUtils.deleteItemInDb(item, viewModel)
                if (isSelecteCateFavorite) {
                    tryRemoveItemFavoriteListAdapter(position)
                    sendEventRemoveItemBlur(item)
                    item.isLiked = !item.isLiked
                }
            }
        }
        if (BGChangeType.TYPE_EMOJI.ordinal == type && item is DataDetailEmoji) {
            if (prevStatusLike) {
                BgEmojiUtils.deleteItemInDb(item, viewModel)
                if (isSelecteCateFavorite) {
                    tryRemoveItemFavoriteListAdapter(position)
                    sendEventRemoveItemEmoji(item)
                    item.isLiked = !item.isLiked
                }
            }
        }
        if (BGChangeType.TYPE_COLOR.ordinal == type && item is ColorItemModel) {
            if (prevStatusLike) {
                BgColorUtils.deleteItemInDb(item, viewModel)
                if (isSelecteCateFavorite) {
                    tryRemoveItemFavoriteListAdapter(position)
                    sendEventRemoveItemColor(item)
                    item.isLiked = !item.isLiked
                }
            }
        }
        // Recounts from the presenter's list, which only the observer replaces. The count shown
        // here can differ from the grid until the next emission.
        checkEmptyFavorite()
    }

    /**
     * Every removal helper posts to the default EventBus, so any registered subscriber to that
     * event type receives the item.
     */
    private fun sendEventRemoveItemEmoji(item: DataDetailEmoji) {
        val eventUpdate = EmojiEventUpdate(item)
        EventBus.getDefault().post(eventUpdate)
    }

    private fun sendEventRemoveItemBlur(item: BgImage) {
        val eventUpdate = BlurEventUpdate(item)
        EventBus.getDefault().post(eventUpdate)
    }

    private fun sendEventRemoveItemOverlay(item: DataUrl) {
        val eventUpdate = EffectEventUpdate(item)
        EventBus.getDefault().post(eventUpdate)
    }

    private fun sendEventRemoveItemBackground(item: BgImageHorizontal) {
        val eventUpdate = BackgroundiEventUpdate(item)
        EventBus.getDefault().post(eventUpdate)
    }

    private fun sendEventRemoveItemColor(item: ColorItemModel) {
        val eventUpdate = ColorEventUpdate(item)
        EventBus.getDefault().post(eventUpdate)
    }

    /**
     * Removes by adapter index from the adapter's own list. An out-of-range index is printed and
     * ignored, and the whole grid is still redrawn.
     */
    private fun tryRemoveItemFavoriteListAdapter(position: Int) {
        try {
            detailListFavoriteAdapter?.data?.let {
                it.removeAt(position)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        detailListFavoriteAdapter?.notifyDataSetChanged()
    }

    private fun checkEmptyFavorite() {
        // An empty or null list shows the no-data text.
        val listFavorite = BackgroundChangerPresenterV2.getInstance(this)!!.listFavorite
        showNoData(listFavorite.isNullOrEmpty())
        // For example, three favorites give "3 " followed by the txt_bgchange_image string.
        findViewById<TextView?>(R.id.txtNumber)?.text = BackgroundChangerPresenterV2.getInstance(this)!!.listFavorite.size.toString() + " " + resources.getString(R.string.txt_bgchange_image)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or non-matching results are ignored, and the screen stays open.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Hand the detail screen's result back to the caller
            val sharePath = data!!.getStringExtra("BGCHANGE_PATH_SHARE")
            val typeClick = data.getStringExtra("BGCHANGE_TYPE_CLICK")
            val intent = Intent()
            intent.putExtra("BGCHANGE_PATH_SHARE", sharePath)
            intent.putExtra("BGCHANGE_TYPE_CLICK", typeClick)
            setResult(Activity.RESULT_OK, intent)
            // Closing here returns the forwarded result to whoever started this activity.
            finish()
        }
    }

    companion object {
        /**
         * All detail screens share this code, so the result handler cannot tell which one
         * returned.
         */
        private const val REQUEST_CODE = 1000
    }
}
