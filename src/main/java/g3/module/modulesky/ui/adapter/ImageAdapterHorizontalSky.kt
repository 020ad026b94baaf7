/*
 * Backs a horizontal RecyclerView of sky background tiles, where position 0 is a "none" tile
 * showing bitmapDefault and every later position is a data tile with thumbnail, short label,
 * download overlay and watch-video badge. Two string lists read from Hawk drive the tiles:
 * listDataSave (downloaded uris under folderDownloadImage) and listLocked (names under
 * folderCacheLocked). Clicking a data tile whose name is not in listLocked records positionAds and
 * calls showAds. Clicking a tile whose name is in listLocked loads the full bitmap and hands it to
 * dripListener.backgroundClick. After showAds, a caller runs getListLocked so the next bind of
 * positionAds loads that bitmap automatically, and checkBgPosition moves the selection highlight.
 */
package g3.module.modulesky.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.orhanobut.hawk.Hawk

import g3.module.modulesky.R
import g3.module.modulesky.data.entities.BgImageSky
import g3.module.modulesky.utils.UtilsViewSky

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_background_list_horizontal_sky.view.*
import kotlinx.android.synthetic.main.item_default_filter_new_reskin.view.*

class ImageAdapterHorizontalSky(
    private val listDrip: ArrayList<BgImageSky>,
    private val folderDownloadImage: String,
    private val width: Int,
    private var context: Context,
    private val folderCacheLocked: String,
    internal val showAds: (String, Int, String, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Drawn into the default tile when it attaches; stays null until setBitmapDefault is called.
    private var bitmapDefault: Bitmap? = null
    fun setBitmapDefault(bitmap: Bitmap) {
        bitmapDefault = bitmap
    }

    internal var dripListener: BackgroundListener? = null
    // Set when a data tile starts loading its bitmap and cleared by the default tile; the selected
    // tile only shows imgEditData while it is true.
    private var isClick = false
    // One-shot flag raised by getListLocked and lowered by the bind of positionAds that consumes
    // it.
    private var isDownloadAds = false
    // Starts at 0 rather than -1, so the first checkBgPosition call also refreshes the default
    // tile at position 0.
    private var mItemPlayingPosition = 0
    // Currently selected position, or -1 when nothing is selected; bind compares against it to
    // show viewDripDataApi.
    private var checkColorPosition = -1
    internal var listDataSave = arrayListOf<String>()
    // Position whose bitmap was last requested; -1 at start, 0 after the default tile is clicked.
    // A second click on the same position toggles instead of reloading.
    private var positionDefaultOver = -1
    // Position of the last tile that went through showAds; -1 until such a click happens.
    private var positionAds = -1
    private var listLocked = arrayListOf<String>()

    // The flag must be raised before notifyDataSetChanged so the rebind of positionAds sees it and
    // calls setImageUnAds.
    fun getListLocked() {
        isDownloadAds = true
        val list = Hawk.get<ArrayList<String>>(folderCacheLocked, arrayListOf())
        listLocked.clear()
        listLocked.addAll(list)
        notifyDataSetChanged()
    }

    // Same reload as getListLocked but without arming the automatic load.
    fun getListAds() {
        val list = Hawk.get<ArrayList<String>>(folderCacheLocked, arrayListOf())
        listLocked.clear()
        listLocked.addAll(list)
        notifyDataSetChanged()
    }

    // The resets are overwritten by the two Hawk reads; Hawk.get returns the given empty list when
    // a key is absent, so both lists are never null.
    init {
        checkColorPosition = -1
        listDataSave = arrayListOf<String>()
        positionDefaultOver = -1
        positionAds = -1
        listLocked = arrayListOf<String>()
        listLocked = Hawk.get<ArrayList<String>>(folderCacheLocked, arrayListOf())
        listDataSave = Hawk.get<ArrayList<String>>(folderDownloadImage, arrayListOf())
    }

    private var isFilter: Boolean = false
    // viewType comes from getItemViewType, so only position 0 inflates the default layout.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ITEM_DATA) {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_background_list_horizontal_sky, parent, false)
            DataViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_default_filter_new_reskin, parent, false)
            DefaultHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return listDrip.size
    }

    // The item at position 0 is still read from listDrip, so the list must hold an entry there
    // even though DefaultHolder ignores it.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: BgImageSky = listDrip[position]

        when {
            holder is DataViewHolder -> holder.container(item, position)
            holder is DefaultHolder -> holder.containerDefault()
        }
    }

    // Position 0 is skipped, so the default tile keeps its image while detached.
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder.position > 0) {
            Glide.with(holder.itemView.context).clear(holder.itemView.imgDataApi)
        }
    }

    // Data thumbnails load on attach rather than on bind: a 1-pixel request of the same uriThumb
    // shows first, then the 100×100 version fades in with show_image.
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is DataViewHolder) {
            if (holder.position > 0) {
                Glide.with(holder.itemView.context)
                    .load(holder.itemBg?.uriThumb)
                    .override(100, 100)
                    .transition(GenericTransitionOptions.with(R.anim.show_image))
                    .thumbnail(
                        Glide.with(context).load(holder.itemBg?.uriThumb)
                            .apply(RequestOptions().override(1))
                    )
                    .into(holder.itemView.imgDataApi)
            }
        }
        if (holder is DefaultHolder) {
            Glide.with(holder.itemView.context).load(bitmapDefault)
                .transition(GenericTransitionOptions.with(R.anim.show_image))
                .into(holder.itemView.imgDefaultFilterSky)
        }
    }

    // Refreshes the old playing position, the old selected position and the new one. Example:
    // selection at 3, then checkBgPosition(5) notifies 3, 3 again and 5; the rebinds then hide the
    // highlight at 3 and show it at 5.
    fun checkBgPosition(position: Int) {
        val preItem = mItemPlayingPosition
        mItemPlayingPosition = position
        if (preItem != -1) {
            notifyItemChanged(preItem)
        }
        val check = checkColorPosition
        if (check != -1) {
            notifyItemChanged(check)
        }
        checkColorPosition = position
        notifyItemChanged(mItemPlayingPosition)
    }

    fun setBackgroundLister(callback: BackgroundListener) {
        this.dripListener = callback
    }

    // Refreshes listDataSave without notifying, so the download overlays only change on the next
    // bind.
    fun checkListCache() {
        listDataSave = Hawk.get<ArrayList<String>>(folderDownloadImage, arrayListOf())
    }

    inner class DataViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        /**
         * Kept so onViewAttachedToWindow knows which thumbnail to load; null until the first bind.
         */
        var itemBg: BgImageSky? = null
        private var mLastClickTime: Long = 0
        private val radius = UtilsViewSky.convertDpToPixel(10f, itemView.context)
        private val leftView = UtilsViewSky.convertDpToPixel(5f, itemView.context)
        /**
         * A sixth of the width left after 40dp; for width 1080 at density 3 that is (1080 − 120) /
         * 6 = 160 px, and h is 160 / 0.833 ≈ 192 px.
         */
        private val w =
            (width - UtilsViewSky.convertDpToPixel(40F, context)) / 6
        private val h = w / (0.833)

        /**
         * checkStartEndView runs first because recycled holders keep margins, corners and
         * backgrounds from their previous item.
         */
        fun container(item: BgImageSky, position: Int) {
            checkStartEndView(item)
            itemBg = item
            // item.name must have at least two characters or substring throws; "Sky" with
            // positionImage 4 shows "Sk4".
            val name = item.name.substring(0, 2)
            containerView.txtNameSky.text = "$name${item.positionImage}"
            // Both callbacks fire on every bind, including rebinds caused by notifyItemChanged.
            dripListener?.positionDefault(position)
            dripListener?.updateTitle(item.name, position)
            containerView.imgBgSky.setColorFilter(itemView.context.resources.getColor(item.color))
            containerView.imgBgIconVideoSky.setColorFilter(itemView.context.resources.getColor(item.color))
            // The overlay hides only when item.uri exactly matches an entry in listDataSave.
            if (!isDownload(item.uri)) {
                containerView.imgDownloadOverApi.visibility = View.VISIBLE
            } else {
                containerView.imgDownloadOverApi.visibility = View.GONE
                containerView.imgDownloadOverApi.visibility = View.GONE
                containerView.viewBgDataApi.visibility = View.GONE
            }

            // Highlight and edit badge appear only on the selected tile; every other tile is
            // reset, including the translation left by a recycled view.
            if (position == checkColorPosition) {
                startAnim()
                if (isClick) {
                    containerView.imgEditData.visibility = View.VISIBLE
                }
            } else {
                containerView.viewDripDataApi.visibility = View.GONE
                containerView.rlImageOver.translationY = 0f
                containerView.imgEditData.visibility = View.GONE
            }
            // A fresh click listener is installed on every bind so it captures the current
            // position and item.
            listener(position, item)


            Log.d("addLoker", "isLocked" + isLocked(item.name) + ",,,,name=" + item.name)
            // The watch-video badge shows only for names absent from listLocked, which are the
            // same tiles whose clicks go to showAds.
            if (!isLocked(item.name)) {
                containerView.rlWatchVideoSky.visibility = View.VISIBLE
            } else {
                containerView.rlWatchVideoSky.visibility = View.GONE
            }


            // Fires once, for the tile recorded by the last showAds click, after getListLocked
            // armed the flag.
            if (isDownloadAds && position == positionAds) {
                setImageUnAds(positionAds, item)
                isDownloadAds = false
            }
        }

        /**
         * Same steps as the listener's new-position branch: spinner on, download arrow off, dim
         * background on, then the bitmap load.
         */
        private fun setImageUnAds(position: Int, item: BgImageSky) {
            containerView.prLoadDataApi.visibility = View.VISIBLE
            containerView.imgDownloadOverApi.visibility = View.GONE
            containerView.viewBgDataApi.visibility = View.VISIBLE
            isFilter = true
            isClick = true
            positionDefaultOver = position
            loadBitmap(item, position)
        }

        /**
         * When both flags are true, startRadius wins because it is checked first.
         */
        private fun checkStartEndView(item: BgImageSky) {
            setMarginExtensionFunction(itemView, 0, 0, 0, 0)
            when {
                item.startRadius -> {
                    containerView.imgDataApi.setCornerRadius(radius, 0f, radius, 0f)
                    setMarginExtensionFunction(itemView, leftView.toInt(), 0, 0, 0)
                    containerView.viewDripDataApi.background =
                        itemView.context.resources.getDrawable(R.drawable.custom_item_horizontal_sky_left_reskin)
                    containerView.imgEditData.background =
                        itemView.context.resources.getDrawable(R.drawable.custom_bg_sky_left)
                    containerView.viewBgDataApi.background =
                        itemView.context.resources.getDrawable(R.drawable.custom_bg_sky_left)
                }
                item.endRadius -> {
                    Glide.with(itemView.context).load(R.drawable.ic_vid_border)
                        .into(containerView.imgBgIconVideoSky)
                    setMarginExtensionFunction(containerView.txtNameSky, 0, 0, 0, 0)
                    setMarginExtensionFunction(containerView.imgBgSky, 0, 0, 0, 0)
                    containerView.viewDripDataApi.background =
                        itemView.context.resources.getDrawable(R.drawable.custom_item_horizontal_sky_left_reskin)
                    setMarginExtensionFunction(containerView.viewDripDataApi, 0, 0, 0, 0)
                    containerView.imgBgSky.setImageDrawable(itemView.context.resources.getDrawable(R.drawable.custom_background_text_sky_end))
                    containerView.imgEditData.background =
                        itemView.context.resources.getDrawable(R.drawable.custom_bg_sky_end)
                    setMarginExtensionFunction(containerView.imgDataApi, 0, 0, 5, 0)
                    containerView.imgDataApi.setCornerRadius(0f, radius, 0f, radius)
                    setMarginExtensionFunction(containerView.imgEditData, 0, 0, 0, 0)
                }
                else -> {
                    Glide.with(itemView.context).load(R.drawable.ic_vid1)
                        .into(containerView.imgBgIconVideoSky)
                    setMarginExtensionFunction(containerView.imgEditData, 0, 0, 0, 0)
                    containerView.imgBgSky.setImageDrawable(itemView.context.resources.getDrawable(R.drawable.custom_background_text_sky_center))
                    setMarginExtensionFunction(containerView.imgDataApi, 1, 0, 0, 0)
                    setMarginExtensionFunction(containerView.txtNameSky, 1, 0, 0, 0)
                    setMarginExtensionFunction(containerView.imgBgSky, 1, 0, 0, 0)
                    containerView.imgDataApi.setCornerRadius(0f, 0f, 0f, 0f)
                    setMarginExtensionFunction(containerView.viewDripDataApi, 0, 0, 0, 0)
                    containerView.viewDripDataApi.background =
                        itemView.context.resources.getDrawable(R.drawable.custom_item_horizontal_sky)
                    containerView.imgEditData.background =
                        itemView.context.resources.getDrawable(R.drawable.custom_bg_sky)
                }
            }
        }


        /**
         * Sizes the tile to w × h, widening it by the 5dp leftView when b is true, then gives
         * view1 exactly w × h.
         */
        private fun setPramImage(context: Context, view: View, b: Boolean, view1: View) {
            val layoutParams = view.layoutParams
            if (b) {
                layoutParams.width = w.toInt() + leftView.toInt()
            } else {
                layoutParams.width = w.toInt()
            }
            layoutParams.height = h.toInt()
            view.layoutParams = layoutParams
            setParam(view1, w, h, b)
        }

        private fun setParam(view: View, widthV: Float, heightV: Double, b: Boolean) {
            val layoutParams = view.layoutParams
            layoutParams.width = widthV.toInt()
            layoutParams.height = heightV.toInt()
            view.layoutParams = layoutParams
        }

        /**
         * Arguments reach setMargins in order.
         * The view's layoutParams must be MarginLayoutParams or the cast throws.
         */
        private fun setMarginExtensionFunction(
            view: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int
        ) {
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(left, top, right, bottom)
            view.layoutParams = params
        }

        /**
         * Names absent from listLocked go through the ad path with a 500 ms debounce; names
         * present load their bitmap directly.
         */
        private fun listener(position: Int, item: BgImageSky) {
            itemView.setOnClickListener {
                if (!isLocked(item.name)) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 500) return@setOnClickListener else {
                        mLastClickTime = SystemClock.elapsedRealtime()
                        positionAds = position
                        showAds(item.name, item.sizeCate, item.uriThumb, position)
                        mLastClickTime = SystemClock.elapsedRealtime()
                    }
                } else {
                    // Re-clicking the loaded tile does not reload. If isFilter is false, the
                    // progress bar is shown and isFilter becomes true; if true, the bar is shown
                    // then hidden and isFilter becomes false.
                    if (position == positionDefaultOver) {
                        dripListener?.showProgressbar(true)
                        isFilter = if (!isFilter) {
                            true
                        } else {
                            dripListener?.showProgressbar(false)
                            false
                        }
                    } else {
                        isFilter = true
                        isClick = true
                        positionDefaultOver = position
                        containerView.prLoadDataApi.visibility = View.VISIBLE
                        containerView.imgDownloadOverApi.visibility = View.GONE
                        containerView.viewBgDataApi.visibility = View.VISIBLE
                        loadBitmap(item, position)
                    }
                }
            }
        }

        /**
         * Requests the full uri as a Bitmap at IMMEDIATE priority; on success the spinner hides
         * and the bitmap goes to backgroundClick with opacity 100.
         */
        private fun loadBitmap(item: BgImageSky, position: Int) {
            Glide.with(itemView.context)
                .asBitmap()
                .load(item.uri)
                .priority(Priority.IMMEDIATE)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        containerView.prLoadDataApi.visibility = View.GONE
                        dripListener?.backgroundClick(position, resource, item, 100)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        containerView.prLoadDataApi.visibility = View.GONE
                        if (positionDefaultOver == position) positionDefaultOver = -1
                    }

                    // Nothing holds the bitmap in a view, so nothing needs releasing when the
                    // request is cleared.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })

        }

        private fun startAnim() {
            containerView.viewDripDataApi.visibility = View.VISIBLE
        }


        /**
         * Linear exact-string scan; a null name never matches because listDataSave only holds
         * strings.
         */
        internal fun isDownload(name: String?): Boolean {
            for (i in listDataSave.indices) if (name == listDataSave[i]) return true
            return false
        }
    }


    inner class DefaultHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Clicking "none" clears isClick and isFilter, sets positionDefaultOver to 0 and reports
         * imageNone(0, 100).
         */
        fun containerDefault() {
            itemView.rlDefaultFilter.translationY = 0f
            itemView.setOnClickListener {
                isClick = false
                isFilter = false
                positionDefaultOver = 0
                dripListener?.imageNone(0, 100)
            }
        }

        /**
         * Same sizing formula as the data tile, but the widened case adds 10dp instead of 5dp.
         */
        private fun setPramImageDe(context: Context, view: View, b: Boolean) {
            val f = (width - UtilsViewSky.convertDpToPixel(40F, context)) / 6
            val d = f / 0.833
            val layoutParams = view.layoutParams
            if (b) {
                layoutParams.width = f.toInt() + UtilsViewSky.convertDpToPixel(
                    10f,
                    itemView.context
                ).toInt()
            } else {
                layoutParams.width = f.toInt()
            }
            layoutParams.height = d.toInt()
            view.layoutParams = layoutParams
        }
    }


    // Implemented by the host; the adapter calls it from binds, clicks and completed bitmap loads.
    interface BackgroundListener {
        fun backgroundClick(position: Int, uri: Bitmap?, item: BgImageSky, opacity: Int)
        fun imageNone(position: Int, opacity: Int)
        fun positionDefault(position: Int)
        fun updateTitle(title: String, position: Int)
        fun showProgressbar(boolean: Boolean)
    }

    // Exact, case-sensitive match of the item name against the names stored under
    // folderCacheLocked.
    private fun isLocked(name: String): Boolean {
        for (i in listLocked.indices) if (name == listLocked[i]) return true
        return false
    }

    // Only position 0 is the default tile; every later index uses the data layout.
    override fun getItemViewType(position: Int): Int {
        return if (position > 0) ITEM_DATA else ITEM_DEFAULT
    }

    companion object {
        const val ITEM_DATA = 0
        const val ITEM_DEFAULT = 1
    }
}
