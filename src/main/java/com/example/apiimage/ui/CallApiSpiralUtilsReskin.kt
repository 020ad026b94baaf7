/*
 * Connects two horizontal RecyclerViews, a folder title strip and an image strip, to data fetched
 * through OverlayFactorySprialApi and keeps them in step. createApi or createApiSpiral must run
 * first: it starts Hawk, stores both views and builds both adapters over this class's lists.
 * configApi then fetches the data. On the UI thread, callDataSuccess clears and refills those
 * lists, notifies the adapters, and loads the first image's backend bitmap and then its frontend
 * bitmap through Glide before passing them to onItemBgClick. Taps and scrolls in either strip come
 * back through the listener overrides, which move the other strip. isScrollFolder decides whether
 * image scrolling may move the title strip.
 */
package com.example.apiimage.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.example.apiimage.adapter.BackgroundAdapterSprialReskinApi
import com.example.apiimage.adapter.FolderAdapterSprialApiReskin
import com.example.apiimage.data.entities.BackgroundDataSprialApi
import com.example.apiimage.data.entities.BgImageSprialApi
import com.example.apiimage.data.entities.FolderName
import com.example.apiimage.data.remote.repository.OverlayFactorySprialApi
import com.orhanobut.hawk.Hawk

import io.reactivex.disposables.CompositeDisposable

/**
 * Acts as the listener for both adapters and registers itself with each one when the adapters are
 * built. onItemBgClick receives a chosen bitmap pair, and onUpdateTitleSpiral runs after each
 * refill of the lists.
 */
class CallApiSpiralUtilsReskin(
    private val context: Context,
    private val onItemBgClick: (position: Int, bitmapBackend: Bitmap, bitmapFrontend: Bitmap) -> Unit,
    private val onUpdateTitleSpiral: () -> Unit
) : BackgroundAdapterSprialReskinApi.BackgroundListener, FolderAdapterSprialApiReskin.FolderAdapterListener {
    private var folderAdapter: FolderAdapterSprialApiReskin? = null
    var adapterBackground: BackgroundAdapterSprialReskinApi? = null
    private var rcViewTitleView: RecyclerView? = null
    private var rcView: RecyclerView? = null
    private val compositeDisposable = CompositeDisposable()
    private val listFolder = ArrayList<FolderName>()
    private val listBackground = ArrayList<BackgroundDataSprialApi>()
    private val listImageBackground = ArrayList<BgImageSprialApi>()
    /**
     * Any scroll of the image strip sets this to true, and a folder or title selection sets it to
     * false. updateTitle does nothing while it is false.
     */
    private var isScrollFolder = false
    /**
     * Hawk key for the stored list of backend uris; it is also passed to the image adapter.
     */
    private var folderAdapterCache = ""
    /**
     * Must run before configApi. Hawk is initialised here, before loadFrontEndData reads it. The
     * cache key is assigned before createBackgroundAdapter, which passes it to the image adapter.
     */
    fun createApi(rcViewImage: RecyclerView, rcViewTitle: RecyclerView, folderCacheAdapter: String) {
        folderAdapterCache = folderCacheAdapter
        Hawk.init(context).build()
        rcView = rcViewImage
        rcViewTitleView = rcViewTitle
        createBackgroundAdapter()
        createAdapterFolder()
    }

    /**
     * Performs the same steps, in the same order, as createApi.
     */
    fun createApiSpiral(rcViewImage: RecyclerView, rcViewTitle: RecyclerView, folderCacheAdapter: String) {
        folderAdapterCache = folderCacheAdapter
        Hawk.init(context).build()
        rcView = rcViewImage
        rcViewTitleView = rcViewTitle
        createBackgroundAdapter()
        createAdapterFolder()
    }

    fun configApi(urlApi: String, parameterApi: String, cacheApiFolder: String, folderCacheTime: String) {
        loadDataJSon(urlApi, parameterApi, cacheApiFolder, folderCacheTime)
    }

    fun noneSpiral() {
        Log.d("checkBgPosition","noneSpiral = $adapterBackground")
        adapterBackground?.checkBgPosition(-1)
    }

    /**
     * The factory's result is posted to the UI thread before any list or view is touched. The cast
     * requires context to be an Activity.
     */
    private fun loadDataJSon(apiUrl: String, parameter: String, cacheApiFolder: String, folderCacheTime: String) {
        OverlayFactorySprialApi(
            apiUrl,
            parameter,
            cacheApiFolder,
            folderCacheTime,
            context,
            compositeDisposable
        ) { data ->
            (context as Activity).runOnUiThread {
                callDataSuccess(data)
            }
        }.checkCache()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun callDataSuccess(list: ArrayList<BackgroundDataSprialApi>) {
        // Flattens the folders in order, so two folders with 5 and 4 images give 9 entries:
        // indices 0-4 come from the first folder and 5-8 from the second. Both adapters are
        // notified on every loop pass.
        listFolder.clear()
        listBackground.clear()
        listImageBackground.clear()
        listBackground.addAll(list)
        list.forEach { item ->
            listImageBackground.addAll(item.listImage)
            listFolder.add(FolderName(item.title, item.nameVi, item.nameEn))
            adapterBackground?.notifyDataSetChanged()
            folderAdapter?.notifyDataSetChanged()
        }
        // Skips the preload if the list is empty or its first folder has no images. Otherwise it
        // preloads the first image pair.
        val firstImage = list.firstOrNull()?.listImage?.firstOrNull()
        if (firstImage != null) {
            updateData(
                firstImage.uriBackend,
                firstImage.uriFrontend
            )
        }
        onUpdateTitleSpiral()
    }

    private fun createAdapterFolder() {
        folderAdapter = FolderAdapterSprialApiReskin(listFolder)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcViewTitleView?.layoutManager = layoutManager
        rcViewTitleView?.adapter = folderAdapter
        folderAdapter!!.setOnFolderClick(this)
    }

    private fun createBackgroundAdapter() {
        adapterBackground =
            BackgroundAdapterSprialReskinApi(listImageBackground,folderAdapterCache)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcView?.layoutManager = layoutManager
        rcView?.adapter = adapterBackground
        adapterBackground?.setBackgroundLister(this)
        scrollBackground()
    }

    /**
     * Adds a new listener on every createBackgroundAdapter call; each listener only sets the flag.
     */
    private fun scrollBackground() {
        rcView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                isScrollFolder = true
            }
        })
    }

    private fun updateData(uriBackend: String, uriFrontEnd: String) {
        loadBackEndData(uriBackend, uriFrontEnd)
    }

    /**
     * Runs only after loadBackEndData has produced the backend bitmap, so both bitmaps are ready
     * together.
     */
    private fun loadFrontEndData(uriFrontEnd: String, uriBackend: String, resourceBitmap: Bitmap) {
        Glide.with(context).asBitmap()
            .load(uriFrontEnd)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // Reports the pair as position 0, then appends the backend uri to the Hawk
                    // list under folderAdapterCache. Each successful load appends it again. The
                    // adapter then rechecks its cache state and marks position 0.
                    onItemBgClick(0, resourceBitmap, resource)
                    // Remember the backend uri as cached in the folder's Hawk list
                    val list = Hawk.get<ArrayList<String>>(folderAdapterCache, ArrayList())
                    list.add(uriBackend)
                    Hawk.put(folderAdapterCache, list)
                    adapterBackground?.checkListCache()
                    adapterBackground?.checkBgPosition(0)
                    listBackground.size
                }
                override fun onLoadCleared(placeholder: Drawable?) {

                }
            })
    }

    /**
     * If the Activity is already destroyed, nothing loads and the caller receives no callback. On
     * success it chains into the frontend load with the backend bitmap.
     */
    private fun loadBackEndData(uriBackend: String, uriFrontEnd: String) {
        (context as Activity).takeIf {
            !it.isDestroyed
        }?.let {
            Glide.with(it).asBitmap()
                .load(uriBackend)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        loadFrontEndData(uriFrontEnd, uriBackend, resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                })
        }

    }

    /**
     * Marks the tapped position in the adapter before forwarding it to the caller's hook.
     */
    override fun backgroundClick(position: Int, bitmapBackend: Bitmap, bitmapFrontend: Bitmap) {
        adapterBackground?.checkBgPosition(position)
        onItemBgClick(position, bitmapBackend, bitmapFrontend)
    }

    override fun updateTitle(title: String, nameEn: String, nameVi: String) {
        // Uses the first folder whose title matches; the non-local return stops the search there.
        // If no folder matches, the title strip stays where it is.
        if (!isScrollFolder) return
        listFolder.forEachIndexed { index, item ->
            if (item.title != title) return@forEachIndexed
            rcViewTitleView?.scrollToPosition(index)
            folderAdapter?.setItemPosition(index)
            return
        }
    }

    override fun positionDefault(position: Int) {
        // The title strip returns to 0 only when position equals the first folder's image count
        // minus 3. For example, a folder with 10 images triggers at position 7. Throws if
        // listBackground is empty.
        if (position != listBackground[0].listImage.size - 3) return
        rcViewTitleView?.scrollToPosition(0)
    }

    override fun folderClick(position: Int, item: String) {
        // The image strip jumps three past the first image of the chosen folder, or to 0 when
        // position is 0. For example, a folder whose images start at index 12 scrolls to 15. If no
        // image has that folder name, the image strip stays put.
        isScrollFolder = false
        folderAdapter!!.setItemPosition(position)
        listImageBackground.forEachIndexed { index, bgImageSprialApi ->
            if (bgImageSprialApi.nameFolder != item) return@forEachIndexed
            if (position == 0) {
                rcView?.scrollToPosition(0)
            } else {
                rcView?.scrollToPosition(index+3)
            }
            return
        }
    }

    fun titleSpiral(item: String) {
        // getPositionItem is called twice and returns 0 for an unknown title. Unlike folderClick,
        // the zero case here tests the image index, so only a folder whose first image is at index
        // 0 scrolls to 0.
        isScrollFolder = false
        rcViewTitleView?.scrollToPosition(getPositionItem(item))
        folderAdapter!!.setItemPosition(getPositionItem(item))
        listImageBackground.forEachIndexed { index, bgImageSprialApi ->
            if (bgImageSprialApi.nameFolder != item) return@forEachIndexed
            if (index == 0) {
                rcView?.scrollToPosition(0)
            } else {
                rcView?.scrollToPosition(index+3)
            }
            return
        }
    }

    /**
     * Returns the index of the first folder with this title. The fallback, 0, is also the first
     * folder's index.
     */
    private fun getPositionItem(item: String): Int {
        listFolder.forEachIndexed { index, folderName ->
            if (item == folderName.title) {
                return index
            }
        }
        return 0
    }

    /**
     * Moves only the title strip; the selection and the image strip are left as they are.
     */
    override fun scrollPosition(position: Int) {
        rcViewTitleView?.scrollToPosition(position)
    }
}
