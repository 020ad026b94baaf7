/*
 * Loads background-colour folders from a Hawk cache and, when due, from the remote API. Each
 * folder becomes a list of image entries whose full and thumbnail URLs are built from start_link
 * and end_link. A SharedPreferences counter tracks how many times the cache has been used; a fetch
 * resets the counter to 0 and rewrites the cache. Both the cache path and the network path go
 * through onDataBackground, so onLoadDataSuccess may run twice from a single checkCache call.
 */
package g3.module.exposure.data

import android.content.Context
import android.util.Log

import com.orhanobut.hawk.Hawk

import g3.lib.doubleexposure.data.entities.BackgroundData
import g3.lib.doubleexposure.data.entities.BgImage
import g3.lib.doubleexposure.data.entities.DataDetail
import g3.lib.doubleexposure.data.entities.DataResponse
import g3.lib.doubleexposure.data.remote.api.BrushClient
import g3.lib.doubleexposure.data.remote.api.TheBrushDBInterface

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class BackgroundColorData(api: String,
                          private val folder_data: String,
                          private val context: Context,
                          private val compositeDisposable: CompositeDisposable,
                          private val onLoadDataSuccess: (list: ArrayList<BackgroundData>) -> Unit) {
    private val apiService: TheBrushDBInterface = BrushClient.getClient(api)
    private val listBackground = ArrayList<DataDetail>()
    private val listBackgroundData = ArrayList<BackgroundData>()
    private var endLink: String = ""
    private var startLink: String = ""
    private val listData = ArrayList<DataResponse>()
    /**
     * Read once at construction; later cache writes in loadData do not change this list for the
     * same instance.
     */
    private val listCache = Hawk.get("folder_background_color", ArrayList<DataResponse>())

    fun checkCache() {
        if (listCache.size > 0) {
            // getTime never returns null because getInt falls back to 0.
            setTime(context, getTime(context)!! + 1)
            listBackground.clear()
            listBackground.addAll(listCache[0].dataList)
            this@BackgroundColorData.endLink = listCache[0].end_link
            this@BackgroundColorData.startLink = listCache[0].start_link
            onDataBackground(listBackground)
        }
        // Trace: with an empty cache and the counter at 0, the code fetches. After a fetch the
        // counter is 0, and the next nine calls raise it to 1 through 9 and show only cached data.
        // The call that raises it to 10 shows the cache and also fetches.
        if (getTime(context)!! >= 10 || getTime(context) == 0) {
            loadData()
        }
    }

    private fun getTime(context: Context): Int? {
        val editor = context.getSharedPreferences("cache_time_bg", Context.MODE_PRIVATE)
        return editor.getInt("key_time_bg", 0)
    }

    private fun setTime(context: Context, time: Int) {
        val sharedPreferences = context.getSharedPreferences("cache_time_bg", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putInt("key_time_bg", time)
        editor.apply()
    }

    private fun loadData() {
        // There is no observeOn here, so the success handler, and with it onLoadDataSuccess, runs
        // on an io thread. On error the handler does nothing, leaving both the counter and the
        // cache unchanged.
        compositeDisposable.add(apiService.getBackgroundColor()
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { response ->
                            listData.clear()
                            this@BackgroundColorData.endLink = response.end_link
                            this@BackgroundColorData.startLink = response.start_link
                            listBackground.clear()
                            listBackground.addAll(response.dataList)
                            onDataBackground(listBackground)
                            // listData only ever holds the latest response, so the cache stores a
                            // one-element list that checkCache reads back as listCache[0].
                            listData.add(response)
                            setTime(context, 0)
                            Hawk.put("folder_background_color", listData)
                        },
                        {
                        }
                ))
    }

    private fun onDataBackground(listBg: ArrayList<DataDetail>) {
        val size = listBg.size
        listBackgroundData.clear()
        for (i in 0 until size) {
            val listIcon = ArrayList<BgImage>()
            // j = 0 is skipped, so images are numbered from 1 to total: a total of 3 yields 1.jpg,
            // 2.jpg and 3.jpg, while a total of 0 yields an empty list.
            for (j in 0 until listBg[i].total + 1) {
                if (j>0){
                    listIcon.add(BgImage(getLinkBackground(listBg[i].nameFolder, j.toString()),
                    getLinkThumbBackground(listBg[i].nameFolder, j.toString()),
                    listBg[i].nameFolder,
                    listBg[i].default_alpha,
                    listBg[i].watch_video,
                    listBg[i].total))
                }
            }
            Log.d("listIcon", "listIcon=${listIcon.size}")
            listBackgroundData.add(BackgroundData(listBg[i].nameFolder, listIcon,listBg[i].nameEn, listBg[i].nameVi))
            // The callback fires only after the last folder is built; an empty folder list never
            // triggers it.
            if (i == listBg.size - 1) {
                onLoadDataSuccess(listBackgroundData)
            }
        }
    }

    /**
     * Example: with folder_data "bg", folder "blue" and line "2", the result is startLink +
     * "bg%2Fblue%2F2.jpg" + endLink, where %2F is an encoded slash in the storage path.
     */
    private fun getLinkBackground(folder: String, line: String): String {
        return this@BackgroundColorData.startLink + folder_data +
                "%2F" + folder + "%2F" + line + ".jpg" + this@BackgroundColorData.endLink
    }

    /**
     * Same layout as getLinkBackground, but the image sits in a thumb subfolder under the folder.
     */
    private fun getLinkThumbBackground(folder: String, line: String): String {
        return this@BackgroundColorData.startLink + folder_data +
                "%2F" + folder + "%2Fthumb%2F" + line + ".jpg" + this@BackgroundColorData.endLink
    }
}
