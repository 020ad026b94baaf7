package g3.lib.doubleexposure.ui

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.orhanobut.hawk.Hawk

import g3.lib.doubleexposure.adapter.BackgroundAdapterDoubleExposure
import g3.lib.doubleexposure.adapter.FolderAdapterDoubleExposure
import g3.lib.doubleexposure.data.entities.BackgroundData
import g3.lib.doubleexposure.data.entities.BgImage
import g3.lib.doubleexposure.data.entities.FolderNameHorizontal
import g3.lib.doubleexposure.data.remote.repository.OverlayFactory
import g3.lib.doubleexposure.ui.Utils.BaseRx

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Locale

/**
 * Connects two horizontal RecyclerViews, a background-image row and a folder-title row, to data
 * loaded by OverlayFactory, and passes selections back through the constructor callbacks: the
 * chosen bitmap and its position, progress visibility, and the ad dialog arguments.
 */
class DataApiUtils(
    private val context: Context,
    private val onItemBgClick: (Bitmap, Int) -> (Unit),
    private val onItemShowOver: (Boolean, Int) -> (Unit),
    private val showAdsDialogEx: (String, Int, String, Int) -> (Unit),
) : BackgroundAdapterDoubleExposure.BackgroundListener,
    FolderAdapterDoubleExposure.FolderAdapterListener {
    private var adapterBackgroundDoubleExposure: BackgroundAdapterDoubleExposure? = null
    private var folderAdapterDoubleExposure: FolderAdapterDoubleExposure? = null
    private var rcView: RecyclerView? = null
    private var rcTitleView: RecyclerView? = null
    /**
     * Set to true by any scroll of the background row and reset by folderClick, so updateTitle
     * follows the background row only after it has been scrolled.
     */
    private var isScrollFolder = false

    // ads
    private var positionElementUpdateAds = 0

    // api
    private val compositeDisposable = CompositeDisposable()
    /**
     * These lists are passed by reference to the adapters, so loadDataJSon refills them in place
     * rather than replacing them.
     */
    private var listFolder = arrayListOf<FolderNameHorizontal>()
    private var listBackground = arrayListOf<BackgroundData>()
    private var listImageBackground = arrayListOf<BgImage>()
    private val folderAdsBackground = "folderAdsDoubleExposure"
    private var lisFolderLocked = arrayListOf<String>()
    /**
     * Read once when the object is built, so a locale change afterwards does not change
     * localizedFolderName.
     */
    private val language = Locale.getDefault().language
    private var titleDefault = ""

    /**
     * Call order matters: Hawk must be initialised before the adapters read or write it, and both
     * adapters must exist before the loaded data arrives, because the callback dereferences them
     * with !!.
     */
    fun createApi(rcBg: RecyclerView, rcTitle: RecyclerView) {
        initHawk()
        rcView = rcBg
        rcTitleView = rcTitle
        backgroundAdapter()
        createFolder()
        loadDataJSon()
    }

    private fun loadDataJSon() {
        // The result list is applied on the UI thread through runOnUiThread, because it changes
        // adapter-backed lists and views.
        OverlayFactory(
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET.appspot.com/", "DoubleExposure",
            context, compositeDisposable
        ) {
            Log.d("loadDataJSon", "data=${it.size}")
            (context as Activity).runOnUiThread {
                listFolder.clear()
                listBackground.clear()
                listImageBackground.clear()
                // A blank entry is put at index 0, so every real image sits one index later than
                // in the concatenated folder lists; the first real image is at index 1.
                listImageBackground.add(BgImage("", "", "", 0, false, 0))
                listBackground.addAll(it)
                it.forEach { data ->
                    listImageBackground.addAll(data.listImage)
                    listFolder.add(FolderNameHorizontal(data.title, data.nameEn, data.nameVi))
                    // Runs once per loaded folder and rebuilds the locked list from
                    // listImageBackground as it stands so far.
                    addLoker()
                    folderAdapterDoubleExposure?.notifyDataSetChanged()
                }
                // Requires at least one folder with at least one image. Otherwise it[0] or
                // listImage[0] throws.
                updateData(it[0].listImage[0].uri)
                folderAdapterDoubleExposure!!.setItemPlayingPosition(listBackground[0].listImage[0].name)
            }
        }.checkCache()
    }

    /**
     * Merges the names stored under folderAdsBackground with the names of all images whose
     * watch_video is false, then saves the merged list back to Hawk.
     */
    private fun addLoker() {
        lisFolderLocked.clear()
        lisFolderLocked.addAll(Hawk.get(folderAdsBackground, arrayListOf()))
        for (i in listImageBackground.indices) {
            if (!listImageBackground[i].watch_video) {
                lisFolderLocked.add(listImageBackground[i].name)
            }
            // The save and the adapter refresh run only on the last index; with an empty image
            // list neither runs.
            if (i == listImageBackground.size - 1) {
                Hawk.put(folderAdsBackground, lisFolderLocked)
                adapterBackgroundDoubleExposure!!.getListAds()
            }

        }
    }

    fun setIsFilter() {
        adapterBackgroundDoubleExposure?.setFilter()
    }

    fun getFilter(): Boolean {
        // Throws if no background adapter exists yet, since a null from the safe call is forced
        // with !!.
        return adapterBackgroundDoubleExposure?.getFilter()!!
    }

    /**
     * Loads the URI as a bitmap with Glide and, once it is ready, reports it as position 1, the
     * first real image after the blank entry.
     */
    private fun updateData(uri: String) {
        Glide.with(context)
            .asBitmap()
            .load(uri)
            .into(object :
                CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {}

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    onItemBgClick(resource, 1)

                    // Appends the URI to the persisted "folder_load" list before the adapter
                    // re-checks its cache.
                    val list = Hawk.get("folder_load", arrayListOf<String>())
                    list.add(uri)
                    Hawk.put("folder_load", list)
                    adapterBackgroundDoubleExposure?.checkListCache()
                    adapterBackgroundDoubleExposure?.checkBgPosition(1)
                    adapterBackgroundDoubleExposure?.setFilterDefault()
                }
            })
    }

    private fun initHawk() {
        Hawk.init(context).build()
    }

    /**
     * Adds the image name at positionElementUpdateAds to the persisted locked list, then has the
     * adapter reload that list on the UI thread.
     */
    fun unLockDoubleExposure() {
        lisFolderLocked.clear()
        lisFolderLocked.addAll(Hawk.get(folderAdsBackground, arrayListOf()))
        lisFolderLocked.add(listImageBackground[positionElementUpdateAds].name)
        Hawk.put(folderAdsBackground, lisFolderLocked)

        (context as Activity).runOnUiThread {
            adapterBackgroundDoubleExposure?.getListLocked()
        }
    }

    private fun backgroundAdapter() {
        // The screen width in pixels comes from the default display and is passed to the adapter.
        val width = (context as Activity).windowManager.defaultDisplay.let {
            val size = Point()
            it.getSize(size)
            size.x
        }
        adapterBackgroundDoubleExposure = BackgroundAdapterDoubleExposure(
            listImageBackground, width, context,
            folderAdsBackground
        ) { nameFolder: String, total: Int, thumb: String, pos: Int ->
            positionElementUpdateAds = pos
            // The adapter's folder name is mapped to its display name before the ad dialog is
            // shown.
            showAdsDialogEx(localizedFolderName(nameFolder), total, thumb, pos)
        }
        rcView?.layoutManager =
            LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL }
        rcView?.adapter = adapterBackgroundDoubleExposure
        adapterBackgroundDoubleExposure?.setBackgroundLister(this)
        rcView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                isScrollFolder = true
            }
        })
    }

    /**
     * Linear search by title. When the device language is "vi" it returns nameVi, otherwise
     * nameEn. With no match the name is returned unchanged.
     */
    private fun localizedFolderName(name: String): String {
        for (i in listBackground.indices) {
            if (name == listBackground[i].title) {
                return if (language == LANGUAGE_VI) listBackground[i].nameVi else listBackground[i].nameEn
            }
        }
        return name
    }

    private fun createFolder() {
        // Holds listFolder itself, so the clear and refill in loadDataJSon, plus
        // notifyDataSetChanged, update this row.
        folderAdapterDoubleExposure = FolderAdapterDoubleExposure(listFolder)
        rcTitleView?.layoutManager =
            LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL }
        rcTitleView?.adapter = folderAdapterDoubleExposure
        folderAdapterDoubleExposure!!.setOnFolderClick(this)
    }

    /**
     * Highlights the tapped position in the adapter first, then forwards the bitmap and the same
     * position.
     */
    override fun backgroundClick(position: Int, bitmap: Bitmap) {
        adapterBackgroundDoubleExposure?.checkBgPosition(position)
        onItemBgClick(bitmap, position)
    }

    override fun updateTitle(title: String) {
        if (isScrollFolder) {
            // Emits the index of every folder whose title matches, then completes. The handler
            // runs on the io scheduler, hence runOnUiThread.
            BaseRx().composite.add(Observable.create<Int> {
                for (i in 0 until listFolder.size) {
                    if (listFolder[i].title == title) {
                        it.onNext(i)
                    }
                }
                it.onComplete()
            }
                .observeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    (context as Activity).runOnUiThread {
                        // Folder selection changes only when the title differs from the last one
                        // seen; the title row still scrolls for every emitted index.
                        if (titleDefault != title) {
                            folderAdapterDoubleExposure?.setItemPlayingPosition(title)
                            folderAdapterDoubleExposure?.checkFolderPosition(it)

                        }
                        titleDefault = title
                        rcTitleView?.scrollToPosition(it)
                    }
                }, {
                }))
        }
    }

    override fun positionDefault(position: Int) {
        // Example: if the first folder has 10 images, position 7 scrolls the title row back to 0.
        if (position == listBackground[0].listImage.size - 3) {
            rcTitleView?.scrollToPosition(0)
        }
    }

    override fun showProgressbar(isShow: Boolean, position: Int) {
        onItemShowOver(isShow, position)
    }

    /**
     * Clearing isScrollFolder stops updateTitle from moving the title row while the jump below is
     * made.
     */
    override fun folderClick(position: Int, item: String) {
        isScrollFolder = false
        // Finds the first image whose name equals item. If none matches, nothing is selected or
        // scrolled.
        for (i in 0 until listImageBackground.size) {
            if (listImageBackground[i].name == item) {
                folderAdapterDoubleExposure?.checkFolderPosition(position)
                if (position == 0) {
                    rcView?.scrollToPosition(0)
                } else {
                    // Scrolls to the match index plus 3. For example, a match at index 12 scrolls
                    // to 15.
                    rcView?.scrollToPosition(i + 3)
                }
                break
            }
        }
    }

    override fun scrollPosition(position: Int) {
        // Forwards the adapter's requested position straight to the title row.
        rcTitleView?.scrollToPosition(position)
    }

    companion object {
        const val LANGUAGE_VI = "vi"
    }
}
