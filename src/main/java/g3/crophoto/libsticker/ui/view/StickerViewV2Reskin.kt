/*
 * createLibSticker wires the given views, shows any manifest kept in Hawk and, when due, fetches a
 * fresh one on a worker thread whose result is posted back to the main thread. show stores the
 * folder list and link parts that the pages, titles, lock checks and link all read. updatePage
 * keeps title colours and the video overlay in step with the current page. createLibSticker must
 * run first; before it, showPage, unLockSticker and checkPageTattoo do nothing.
 */
package g3.crophoto.libsticker.ui.view

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.orhanobut.hawk.Hawk
import g3.example.R
import g3.crophoto.libsticker.data.StickerFolder
import g3.crophoto.libsticker.data.StickerResponse
import g3.crophoto.libsticker.myobject.ContinueWith
import g3.crophoto.libsticker.ui.fragment.ItemStickerListener
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.Locale

/**
 * The sticker library: one page of stickers per folder of the sticker manifest, with the folder
 * titles above. A tap on a sticker downloads it and hands it to the listener. Folders marked
 * watch_video stay locked (a video button over the page) until unLockSticker; the unlocked ones are
 * remembered. The manifest is kept and read again from the network on the first use and every
 * tenth use.
 *
 * onHide is called when the library's close button is tapped, onDataReady once the folders are
 * shown, onWatchVideo when the video button of a locked folder is tapped.
 */
class StickerViewV2Reskin(
    private val activity: Activity,
    private val onHide: () -> Unit,
    private val onDataReady: () -> Unit,
    private val onWatchVideo: () -> Unit
) {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Folders in page order; page i, title i and the lock check for position i all index into this
     * list.
     */
    private val listFolder = arrayListOf<StickerFolder>()
    private var startLink = ""
    private var endLink = ""
    private var rootFolder = ""
    /**
     * The Hawk key of the lock state: the names of the folders unlocked so far.
     */
    private var keyFolderLocked = "cacheFolderLocked"
    private var viewPager: ViewPager? = null
    private var rlShowAds: View? = null
    private var llTitles: LinearLayout? = null
    private var listener: ItemStickerListener? = null

    /**
     * folderCacheName is the Hawk key of the kept manifest JSON, cacheTimeFolder names both the
     * preferences file and the use counter's key, and cacheFolderLocked is the Hawk key of
     * unlocked folder names.
     */
    fun createLibSticker(
        baseUrl: String,
        parameter: String,
        folderCacheName: String,
        cacheTimeFolder: String,
        cacheFolderLocked: String,
        icLibSticker: View,
        viewpagerSticker: ViewPager,
        rlShowAds: View,
        btnAds: View,
        rlHideView: View,
        rlTitleSticker: ViewGroup
    ) {
        keyFolderLocked = cacheFolderLocked
        viewPager = viewpagerSticker
        this.rlShowAds = rlShowAds
        // A clickable view consumes its touches, so taps on the library's empty area do not reach
        // views behind it.
        icLibSticker.isClickable = true
        rlShowAds.visibility = View.GONE
        btnAds.setOnClickListener { onWatchVideo() }
        rlHideView.setOnClickListener { onHide() }

        // The title row is built in code inside a horizontal scroll and replaces whatever
        // rlTitleSticker held; show fills it.
        val titles = LinearLayout(activity)
        titles.orientation = LinearLayout.HORIZONTAL
        val scroll = HorizontalScrollView(activity)
        scroll.isHorizontalScrollBarEnabled = false
        scroll.addView(titles)
        rlTitleSticker.removeAllViews()
        rlTitleSticker.addView(scroll, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        llTitles = titles

        viewpagerSticker.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                updatePage(position)
            }
        })

        val prefs = activity.getSharedPreferences(cacheTimeFolder, Activity.MODE_PRIVATE)
        val cached = Hawk.get<String>(folderCacheName, "")
        // Counts shows of the kept manifest since the last fetch. Example: a stored 9 becomes 10,
        // the kept manifest is shown, and 10 >= LIMIT_USES also starts a fetch; a stored 3 becomes
        // 4 with no fetch. With nothing kept, only the fetch runs.
        var uses = prefs.getInt(cacheTimeFolder, 0)
        if (cached.isNotEmpty()) {
            uses++
            prefs.edit().putInt(cacheTimeFolder, uses).apply()
            show(Gson().fromJson(cached, StickerResponse::class.java))
        }
        if (cached.isEmpty() || uses >= LIMIT_USES) {
            // Network I/O stays off the main thread. When a fetch follows a kept manifest, show
            // runs twice: kept copy first, fresh one after.
            Thread {
                try {
                    val request = Request.Builder().url(baseUrl + parameter).build()
                    OkHttpClient().newCall(request).execute().use { response ->
                        val body = response.body()?.string()
                        // A thrown error, an unsuccessful response or an unparsable body leaves
                        // the kept manifest and counter unchanged; with nothing kept, nothing is
                        // shown and onDataReady is not called.
                        if (response.isSuccessful && body != null) {
                            val data = Gson().fromJson(body, StickerResponse::class.java)
                            // The body is kept only after it parsed, and the counter restarts at
                            // 0, so the next fetch comes ten uses later.
                            Hawk.put(folderCacheName, body)
                            prefs.edit().putInt(cacheTimeFolder, 0).apply()
                            handler.post { show(data) }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }.start()
        }
    }

    fun setOnSetStickerListener(listener: ItemStickerListener) {
        this.listener = listener
    }

    /**
     * Opens the tattoo folder for ContinueWith.TATTOO, the crown folder for ContinueWith.CROWN and
     * the first folder otherwise.
     */
    fun showPage(continueWith: Int) {
        val key = when (continueWith) {
            ContinueWith.TATTOO.value -> KEY_TATTOO
            ContinueWith.CROWN.value -> KEY_CROWN
            else -> null
        }
        // indexOfFirst gives -1 when no folder name contains the key, and the range check then
        // leaves the page alone; with no folders even index 0 is skipped. Example: Tattoo_Art
        // matches tattoo after lowercasing.
        val index = if (key == null) 0 else listFolder.indexOfFirst { it.name_folder.lowercase(Locale.ROOT).contains(key) }
        if (index >= 0 && index < listFolder.size) {
            // updatePage is also called directly, since setting the page already shown fires no
            // page change.
            viewPager?.currentItem = index
            updatePage(index)
        }
    }

    /**
     * Opens the folder shown now (after its video was watched).
     */
    fun unLockSticker() {
        val page = viewPager?.currentItem ?: return
        if (page >= listFolder.size) return
        // The unlocked names are read, extended and written back as a whole list; a second call
        // stores the name twice, which does not change isLocked's result.
        val unlocked = Hawk.get(keyFolderLocked, arrayListOf<String>())
        unlocked.add(listFolder[page].name_folder)
        Hawk.put(keyFolderLocked, unlocked)
        updatePage(page)
    }

    /**
     * True while the tattoo folder is shown.
     */
    fun checkPageTattoo(): Boolean {
        val page = viewPager?.currentItem ?: return false
        return page < listFolder.size && listFolder[page].name_folder.lowercase(Locale.ROOT).contains(KEY_TATTOO)
    }

    /**
     * Only watch_video folders can be locked; Hawk is read on each call, so an unlock takes effect
     * at once in updatePage and pick.
     */
    private fun isLocked(folder: StickerFolder): Boolean =
        folder.watch_video && !Hawk.get(keyFolderLocked, arrayListOf<String>()).contains(folder.name_folder)

    /**
     * Replaces the link parts and folders, rebuilds one title per folder and sets a new adapter,
     * so every page is recreated from the new list.
     */
    private fun show(data: StickerResponse) {
        startLink = data.start_link
        endLink = data.end_link
        rootFolder = data.root_folder
        listFolder.clear()
        listFolder.addAll(data.dataList)
        val titles = llTitles ?: return
        titles.removeAllViews()
        val isVi = Locale.getDefault().language == "vi"
        listFolder.forEachIndexed { index, folder ->
            val title = TextView(activity)
            title.text = if (isVi) folder.name_vi else folder.name_en
            title.setPadding(PADDING, PADDING / 2, PADDING, PADDING / 2)
            title.gravity = Gravity.CENTER
            title.setOnClickListener { viewPager?.currentItem = index }
            titles.addView(title)
        }
        viewPager?.adapter = PageAdapter()
        updatePage(viewPager?.currentItem ?: 0)
        onDataReady()
    }

    /**
     * Gives title i the highlight colour when i equals position, the other colour otherwise, and
     * shows the overlay only when the folder at position exists and is locked.
     */
    private fun updatePage(position: Int) {
        val titles = llTitles
        if (titles != null) {
            for (i in 0 until titles.childCount) {
                (titles.getChildAt(i) as TextView).setTextColor(
                    ContextCompat.getColor(activity, if (i == position) R.color.color_B97AE7 else R.color.color_85919B)
                )
            }
        }
        rlShowAds?.visibility =
            if (position < listFolder.size && isLocked(listFolder[position])) View.VISIBLE else View.GONE
    }

    /**
     * %2F is an encoded slash. Example: rootFolder stk, folder f1, n 3 and thumb true give
     * startLink + stk%2Ff1%2Ficon%2F3.png + endLink.
     */
    private fun link(folder: String, n: Int, thumb: Boolean): String =
        startLink + rootFolder + "%2F" + folder + (if (thumb) "%2Ficon" else "") + "%2F" + n + ".png" + endLink

    /**
     * A tap on a locked folder's sticker does nothing; otherwise the full-size image is downloaded
     * as a bitmap and handed to the listener when ready.
     */
    private fun pick(folder: StickerFolder, n: Int) {
        if (isLocked(folder)) return
        Glide.with(activity).asBitmap().load(link(folder.name_folder, n, false))
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    listener?.onStickerClick(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    /**
     * instantiateItem returns the grid itself as the page key, which is why isViewFromObject
     * compares by identity.
     */
    private inner class PageAdapter : PagerAdapter() {
        override fun getCount() = listFolder.size

        override fun isViewFromObject(view: View, any: Any) = view === any

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val folder = listFolder[position]
            val grid = RecyclerView(activity)
            grid.layoutManager = GridLayoutManager(activity, COLUMNS)
            grid.adapter = StickerAdapter(folder)
            container.addView(grid)
            return grid
        }

        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            container.removeView(any as View)
        }
    }

    private inner class StickerAdapter(private val folder: StickerFolder) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val image = ImageView(parent.context)
            // Row height is a quarter of the grid's width, or ITEM_SIZE pixels while it is
            // unmeasured. Example: a 1080-pixel grid gives 270-pixel rows.
            val size = parent.width / COLUMNS
            image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (size > 0) size else ITEM_SIZE)
            image.setPadding(PADDING, PADDING, PADDING, PADDING)
            image.setBackgroundColor(Color.TRANSPARENT)
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Stickers are numbered from 1, so position 0 shows sticker 1.
            val n = position + 1
            val image = holder.itemView as ImageView
            Glide.with(activity).load(link(folder.name_folder, n, true)).into(image)
            image.setOnClickListener { pick(folder, n) }
        }

        override fun getItemCount() = folder.total_file
    }

    /**
     * PADDING and ITEM_SIZE are pixels, as setPadding and layout params take pixels; LIMIT_USES is
     * the count of kept-manifest shows that triggers a fetch.
     */
    companion object {
        private const val LIMIT_USES = 10
        private const val COLUMNS = 4
        private const val PADDING = 16
        private const val ITEM_SIZE = 160
        private const val KEY_TATTOO = "tattoo"
        private const val KEY_CROWN = "crown"
    }
}
