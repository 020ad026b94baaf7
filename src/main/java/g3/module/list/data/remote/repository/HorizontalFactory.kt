/*
 * Builds per-category background image lists from a remote response or from the copy cached in
 * Hawk, and delivers them through onLoadDataSuccess. A counter in SharedPreferences counts cached
 * reads and triggers a network refresh at 10 or when it is 0. startLink, endLink and folderData
 * come from the same response and must be set before onDataBackground builds URLs from them.
 * Network results replace the cache and reset the counter.
 */
package g3.module.list.data.remote.repository

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.util.Log

import com.orhanobut.hawk.Hawk

import g3.module.list.data.entities.BackgroundDataHorizontal
import g3.module.list.data.entities.BgImageHorizontal
import g3.module.list.data.entities.DataDetailHorizontal
import g3.module.list.data.entities.DataResponseHorizontal
import g3.module.list.data.remote.api.HorizontalClient
import g3.module.list.data.remote.api.HorizontalDBInterface

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class HorizontalFactory(
    urlApi: String,
    private val parameterName: String,
    private val folderCacheName: String,
    private val cacheTimeFolder: String,
    private val context: Context,
    private val compositeDisposable: CompositeDisposable,
    private val onLoadDataSuccess: (background: ArrayList<BackgroundDataHorizontal>) -> Unit
) {
    private val apiService: HorizontalDBInterface = HorizontalClient.getClient(urlApi)
    private val listBackground = ArrayList<DataDetailHorizontal>()
    private val listBackgroundData = ArrayList<BackgroundDataHorizontal>()
    private var endLink = ""
    private var startLink = ""
    private var folderData = ""
    private val listData = ArrayList<DataResponseHorizontal>()
    /**
     * Read once at construction, so responses saved later by loadData are not seen by this
     * instance.
     */
    private val listCache =
        Hawk.get<ArrayList<DataResponseHorizontal>>(folderCacheName, ArrayList())

    /**
     * Without a cache the counter stays 0 and every call loads from the network. With a cache, a
     * counter at 0 becomes 1 and no load happens; at 9 it becomes 10 and triggers a load. The
     * increment is visible immediately because apply updates the in-memory preferences. A failed
     * load leaves the counter at 10 or more, so each later call retries.
     */
    fun checkCache() {
        if (listCache.size > 0) {
            val dataTime = getTime(context)!!
            setTime(context, dataTime + 1)
            listBackground.clear()
            listBackground.addAll(listCache[0].dataList)
            endLink = listCache[0].end_link
            startLink = listCache[0].start_link
            folderData = listCache[0].root_folder
            onDataBackground(listBackground)
        }
        if (getTime(context)!! >= 10 || getTime(context) == 0) {
            loadData()
        }
    }

    private fun getTime(context: Context): Int? {
        val sharedPreferences = context.getSharedPreferences(cacheTimeFolder, MODE_PRIVATE)
        return sharedPreferences.getInt(cacheTimeFolder, 0)
    }

    private fun setTime(context: Context, number: Int) {
        val editor = context.getSharedPreferences(cacheTimeFolder, MODE_PRIVATE).edit()
        editor.putInt(cacheTimeFolder, number)
        editor.apply()
    }

    private fun loadData() {
        // There is no observeOn, so the success block, including onLoadDataSuccess, runs on an io
        // thread.
        compositeDisposable.add(apiService.getPopular(parameterName)
            .subscribeOn(
                Schedulers.io()
            )
            .subscribe({
                Log.d("loadData", "loadData= " + it.dataList.size)
                // listData only ever holds the latest response, so the cache keeps one entry and
                // checkCache reads index 0.
                listData.clear()
                endLink = it.end_link
                startLink = it.start_link
                folderData = it.root_folder
                listBackground.clear()
                listBackground.addAll(it.dataList)
                onDataBackground(listBackground)
                listData.add(it)
                setTime(context, 0)
                Hawk.put(folderCacheName, listData)
            }, {
                // Errors are only printed; the counter is not reset, so the next checkCache call
                // tries again.
                it.printStackTrace()
            }))
    }

    /**
     * The same listBackgroundData instance is cleared and refilled on each call and is the list
     * handed to the callback.
     */
    private fun onDataBackground(listBg: ArrayList<DataDetailHorizontal>) {
        listBackgroundData.clear()
        for (i in 0 until listBg.size) {
            val listUrl = ArrayList<BgImageHorizontal>()
            // The range is inclusive and 0 is skipped, so total = 3 yields images named 1, 2 and
            // 3.
            for (j in 0..listBg[i].total) {
                if (j > 0) {
                    listUrl.add(
                        BgImageHorizontal(
                            getLinkBackground(listBg[i].nameFolder, j.toString()),
                            getLinkThumbBackground(listBg[i].nameFolder, j.toString()),
                            listBg[i].nameFolder
                        )
                    )
                }
            }
            listBackgroundData.add(
                BackgroundDataHorizontal(
                    listBg[i].nameFolder,
                    listBg[i].nameEn,
                    listBg[i].nameVi,
                    listUrl,
                    listBg[i].default_alpha,
                    listBg[i].watch_video
                )
            )
            // The callback fires once, after the last category, so an empty list never invokes it.
            if (i == listBg.size - 1) {
                onLoadDataSuccess.invoke(listBackgroundData)
            }
        }
    }

    private fun getLinkBackground(folder: String, name: String): String {
        // "%2F" is an encoded slash; folder "a" with name "2" gives startLink + folderData +
        // "%2Fa%2F2.jpg" + endLink.
        return startLink + folderData + "%2F" + folder + "%2F" + name + ".jpg" + endLink
    }

    private fun getLinkThumbBackground(folder: String, name: String): String {
        // Same as the full image URL but with an extra thumb segment before the file name.
        return startLink + folderData + "%2F" + folder + "%2Fthumb%2F" + name + ".jpg" + endLink
    }
}
