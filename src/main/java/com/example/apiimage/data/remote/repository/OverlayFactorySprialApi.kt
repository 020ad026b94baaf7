/*
 * Builds the list of image folders with their image URLs from a cached response in Hawk or from
 * the network. checkCache is the entry point: it replays the cached response at once, then uses a
 * counter kept in SharedPreferences to decide whether to call loadData. Both paths set the link
 * fields before calling onDataBackground, because the URL builders read those fields.
 * onDataBackground turns each folder into numbered image entries and passes them to
 * onLoadDataSuccess. Hawk must be initialised before construction, because listCache is read at
 * that point.
 */
package com.example.apiimage.data.remote.repository

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import com.example.apiimage.data.entities.BackgroundDataSprialApi
import com.example.apiimage.data.entities.BgImageSprialApi
import com.example.apiimage.data.entities.DataDetailSprialApi
import com.example.apiimage.data.entities.DataResponseSprialApi
import com.example.apiimage.data.remote.api.BrushClientSpralApi
import com.orhanobut.hawk.Hawk

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class OverlayFactorySprialApi(
    urlApi: String,
    private val parameterName: String,
    private val folderCacheName: String,
    private val cacheTimeFolder: String,
    private val context: Context,
    private val compositeDisposable: CompositeDisposable,
    private val onLoadDataSuccess: (ArrayList<BackgroundDataSprialApi>) -> Unit,
) {

    private val apiService = BrushClientSpralApi.getClient(urlApi)
    private val listBackground = arrayListOf<DataDetailSprialApi>()
    private val listBackgroundData = arrayListOf<BackgroundDataSprialApi>()
    /**
     * These link parts come from the latest response, and all three URL builders join them into
     * each address.
     */
    private var endLink = ""
    private var startLink = ""
    private var folderData = ""
    private var frontend = ""
    private var backend = ""

    /**
     * This holds only the latest response, so the stored cache has one entry and checkCache reads
     * index 0.
     */
    private val listData = arrayListOf<DataResponseSprialApi>()

    /**
     * The cache is read once, when the object is built, and checkCache uses this snapshot.
     */
    private val listCache =
        Hawk.get(folderCacheName, arrayListOf<DataResponseSprialApi>())

    /**
     * Example: with the counter at 0 and an empty cache, this fetches. After a fetch succeeds the
     * counter is 0. The next nine cached starts raise it to 1 through 9 and skip the fetch, and
     * the tenth raises it to 10 and fetches.
     */
    fun checkCache() {
        if (listCache.size > 0) {
            // Counts each use of the cache. getTime never returns null because getInt falls
            // back to 0.
            setTime(context, getTime(context)!! + 1)

            listBackground.clear()
            listBackground.addAll(listCache[0].dataList)
            endLink = listCache[0].end_link
            startLink = listCache[0].start_link
            folderData = listCache[0].root_folder
            frontend = listCache[0].frontend
            backend = listCache[0].backend
            onDataBackground(listBackground)
        }

        // Fetch from the network when nothing was counted yet or after every tenth cached use
        if (getTime(context)!! >= 10 || getTime(context) == 0) {
            loadData()
        }
    }

    /**
     * cacheTimeFolder is both the preferences file name and the key, and mode 0 is MODE_PRIVATE.
     */
    private fun getTime(context: Context): Int? {
        val sharedPreferences: SharedPreferences =
            context.getSharedPreferences(cacheTimeFolder, 0)
        return sharedPreferences.getInt(cacheTimeFolder, 0)
    }

    private fun setTime(context: Context, time: Int) {
        val sharedPreferences: SharedPreferences =
            context.getSharedPreferences(cacheTimeFolder, 0)
        val editor = sharedPreferences.edit()
        editor.putInt(cacheTimeFolder, time)
        // apply updates the in-memory preferences at once, so the getTime calls that follow in
        // checkCache already see the new count.
        editor.apply()
    }

    /**
     * There is no observeOn, so onDataBackground and onLoadDataSuccess run on an IO thread. Only a
     * successful fetch resets the counter and rewrites the cache, so after an error a counter of
     * 10 or more triggers another fetch next time.
     */
    private fun loadData() {
        compositeDisposable.add(
            apiService.getPopular(parameterName)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    Log.d("loadData", "loadData= " + it.dataList.size)
                    listData.clear()
                    endLink = it.end_link
                    startLink = it.start_link
                    folderData = it.root_folder
                    frontend = it.frontend
                            backend = it.backend

                    listBackground.clear()
                    listBackground.addAll(it.dataList)
                    onDataBackground(listBackground)
                    listData.add(it)
                    setTime(context, 0)
                    Hawk.put(folderCacheName, listData)
                }, {
                    // Errors are ignored
                })
        )
    }

    /**
     * The result list is rebuilt on each call, so a network result replaces an earlier cached
     * replay. The same list object reaches the callback both times. With an empty input the
     * callback is never called.
     */
    private fun onDataBackground(listBg: ArrayList<DataDetailSprialApi>) {
        listBackgroundData.clear()
        for (i in 0 until listBg.size) {
            val list = arrayListOf<BgImageSprialApi>()
            // Image files are numbered from 1 to total
            for (j in 0 .. (listBg[i].total)) {
                // j runs from 0 to total inclusive and 0 is skipped. A total of 3 gives images 1,
                // 2 and 3, and a total of 0 gives none.
                if (j > 0) {
                    list.add(
                        BgImageSprialApi(
                            getLinkBackend(listBg[i].nameFolder, listBg[i].image_folder, j.toString()),
                            getFrontendBackground(listBg[i].nameFolder, listBg[i].image_folder, j.toString()),
                            getLinkThumbBackground(listBg[i].nameFolder, listBg[i].thumb_folder, j.toString()),
                            listBg[i].nameFolder,
                            listBg[i].nameEn,
                            listBg[i].nameVi
                        )
                    )
                }
            }
            listBackgroundData.add(
                BackgroundDataSprialApi(
                    listBg[i].nameFolder,
                    listBg[i].nameVi,
                    listBg[i].nameEn,
                    list
                )
            )

            if (i == listBg.size - 1) {
                onLoadDataSuccess(listBackgroundData)
            }
        }
    }

    /**
     * %2F is an encoded slash. With root r, folder a, image_folder b, backend k_ and name 2, the
     * result is startLink + r%2Fa%2Fb%2Fk_2.png + endLink.
     */
    private fun getLinkBackend(folder: String, image_folder: String, name: String) : String {
        return "${startLink}${folderData}%2F${folder}%2F${image_folder}%2F${backend}${name}.png${endLink}"
    }

    private fun getFrontendBackground(folder: String, image_folder: String, name: String) : String {
        return "${startLink}${folderData}%2F${folder}%2F${image_folder}%2F${frontend}${name}.png${endLink}"
    }
    /**
     * Thumbnails leave out the frontend and backend prefix, giving for example r%2Fa%2Ft%2F2.png
     * between startLink and endLink.
     */
    private fun getLinkThumbBackground(folder: String, thumbFolder: String, name: String) : String {
        return "${startLink}${folderData}%2F${folder}%2F${thumbFolder}%2F${name}.png${endLink}"
    }
}
