/*
 * Drives two horizontal RecyclerViews, one of background images and one of folder titles, with
 * data from OverlayFactorySprialApi. createApi must run before configApi: it initialises Hawk,
 * which the factory reads when it is built, and it creates both adapters over this object's lists.
 * When data arrives, the callback moves to the UI thread, the lists are refilled, and the first
 * image is preloaded by fetching its backend bitmap and then its frontend bitmap with Glide.
 * Adapter callbacks keep the two views in step: scrolling the images moves the folder highlight,
 * and tapping a folder scrolls the image list.
 */
package com.example.apiimage.ui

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
import com.example.apiimage.adapter.BackgroundAdapterSprialApi
import com.example.apiimage.adapter.FolderAdapterSprialApi
import com.example.apiimage.data.entities.BackgroundDataSprialApi
import com.example.apiimage.data.entities.BgImageSprialApi
import com.example.apiimage.data.entities.FolderName
import com.example.apiimage.data.remote.repository.OverlayFactorySprialApi
import com.orhanobut.hawk.Hawk

import io.reactivex.disposables.CompositeDisposable

/**
 * context must be an Activity, because results are posted with runOnUiThread and the destroyed
 * check casts it.
 */
class CallApiSpiralUtils(
    private val context: Context,
    private val onItemBgClick: (Int, Bitmap, Bitmap) -> Unit
): BackgroundAdapterSprialApi.BackgroundListener, FolderAdapterSprialApi.FolderAdapterListener  {
    private var rcView: RecyclerView? = null
    private var rcViewTitleView: RecyclerView? = null
    var adapterBackground: BackgroundAdapterSprialApi? = null
    private var folderAdapter: FolderAdapterSprialApi? = null
    private val compositeDisposable = CompositeDisposable()
    /**
     * This is set by any scroll of the image list and cleared by folderClick. While it is false,
     * updateTitle leaves the folder highlight alone.
     */
    private var isScrollFolder = false

    private var listFolder = arrayListOf<FolderName>()
    private var listBackground = arrayListOf<BackgroundDataSprialApi>()
    private var listImageBackground = arrayListOf<BgImageSprialApi>()
    /**
     * This is the Hawk key for the stored list of backend URIs. It must be set before
     * createBackgroundAdapter passes it to the adapter.
     */
    private var folderAdapterCache = ""

    fun createApi(rcViewImage: RecyclerView, rcViewTitle: RecyclerView, folderCacheAdapter: String) {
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
        Log.d("checkBgPosition", "noneSpiral = ${adapterBackground}")
        adapterBackground?.checkBgPosition(-1)
    }

    /**
     * The factory is not stored here. checkCache can deliver a cached result at once and a network
     * result later, so callDataSuccess may run twice.
     */
    private fun loadDataJSon(apiUrl: String, parameter: String, cacheApiFolder: String, folderCacheTime: String) {
        OverlayFactorySprialApi(
            apiUrl,
            parameter,
            cacheApiFolder,
            folderCacheTime,
            context,
            compositeDisposable)
        {
            (context as Activity).runOnUiThread {
                callDataSuccess(it)
            }
        }.checkCache()
    }

    /**
     * The lists are cleared and refilled rather than replaced, which keeps the same objects that
     * were given to the adapters. Every folder's images are flattened into one list in folder
     * order.
     */
    private fun callDataSuccess(folders: ArrayList<BackgroundDataSprialApi>) {
        listFolder.clear()
        listBackground.clear()
        listImageBackground.clear()

        listBackground.addAll(folders)
        for (folder in folders) {
            listImageBackground.addAll(folder.listImage)
            listFolder.add(FolderName(folder.title, folder.nameVi, folder.nameEn))
            adapterBackground?.notifyDataSetChanged()
            folderAdapter?.notifyDataSetChanged()
        }
        // Preloads the first image of the first folder, when there is one.
        if (folders.isNotEmpty() && folders[0].listImage.isNotEmpty()) {
            updateData(
                folders[0].listImage[0].uriBackend,
                folders[0].listImage[0].uriFrontend,
            )
        }
    }

    private fun createAdapterFolder() {
        folderAdapter = FolderAdapterSprialApi(listFolder)
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rcViewTitleView?.layoutManager = manager
        rcViewTitleView?.adapter = folderAdapter
        folderAdapter!!.setOnFolderClick(this)
    }


    private fun createBackgroundAdapter() {
        adapterBackground = BackgroundAdapterSprialApi(listImageBackground, folderAdapterCache)
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rcView?.layoutManager = manager
        rcView?.adapter = adapterBackground

        adapterBackground?.setBackgroundLister(this)
        scrollBackground()

    }

    private fun scrollBackground() {
        rcView?.addOnScrollListener(object: RecyclerView.OnScrollListener() {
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
     * This runs from the backend load's callback, so both bitmaps are ready before onItemBgClick
     * reports them as position 0.
     */
    private fun loadFrontEndData(uriFrontEnd: String, uriBackend: String, resourceBitmap: Bitmap) {
        Glide.with(context)
            .asBitmap()
            .load(uriFrontEnd)
            .into(object: CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    onItemBgClick(0, resourceBitmap, resource)
                    // Each finished preload appends its backend URI to the stored list. The
                    // adapter then re-reads that list and selects position 0.
                    val list = Hawk.get(folderAdapterCache, arrayListOf<String>())
                    list.add(uriBackend)
                    Hawk.put(folderAdapterCache, list)

                    adapterBackground?.checkListCache()
                    adapterBackground?.checkBgPosition(0)

                    // listImage[0] exists here, because the preload starts only when the first
                    // folder has at least one image.
                    if (listBackground.size > 0) {
                        folderAdapter!!.setItemPlayingPosition(listBackground[0].listImage[0].nameFolder)
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }

            })
    }

    /**
     * Glide refuses to start a load for a destroyed Activity, so the load is skipped in that case.
     * The empty onLoadCleared bodies fit because no view holds these bitmaps.
     */
    private fun loadBackEndData(uriBackend: String, uriFrontEnd: String) {
        if (!(context as Activity).isDestroyed) {
            Glide.with(context)
                .asBitmap()
                .load(uriBackend)
                .into(object: CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        loadFrontEndData(uriFrontEnd, uriBackend, resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                })
        }
    }

    override fun backgroundClick(position: Int, bitmapBackend: Bitmap, bitmapFrontend: Bitmap) {
        adapterBackground?.checkBgPosition(position)
        onItemBgClick(position, bitmapBackend, bitmapFrontend)
    }

    override fun updateTitle(title: String, nameEn: String, nameVi: String) {
        if (isScrollFolder) {
            folderAdapter?.setItemPlayingPosition(title)
        }
    }

    /**
     * Example: with 10 images in the first folder, reaching position 7 scrolls the title list back
     * to its start. This reads listBackground[0], so data must have loaded first.
     */
    override fun positionDefault(position: Int) {
        if (position == listBackground[0].listImage.size - 3) {
            rcViewTitleView?.scrollToPosition(0)
        }
    }

    /**
     * Scrolls to the first image whose folder matches item. Folder position 0 goes to index 0, and
     * any other folder goes to its first index plus 3, so a folder starting at index 12 scrolls to
     * 15. Clearing isScrollFolder first keeps updateTitle from overriding the highlight set here.
     */
    override fun folderClick(position: Int, item: String) {
        isScrollFolder = false

        for (i in 0 until listImageBackground.size) {
            if (listImageBackground[i].nameFolder == item) {
                folderAdapter?.setItemPlayingPosition(item)

                if (position == 0) {
                    rcView?.scrollToPosition(0)
                } else {
                    rcView?.scrollToPosition(i + 3)
                }
                break
            }
        }
    }

    override fun scrollPosition(position: Int) {
        rcViewTitleView?.scrollToPosition(position)
    }


}
