/*
 * Builds per-category sky filter lists from a JSON manifest that is cached with Hawk and refreshed
 * from the network after a set number of uses, then hands the result to the onLoadDataSuccess
 * callback. checkCacheSky is the entry point. It renders any cached manifest, bumps a use counter
 * kept in SharedPreferences, and calls loadDataSky when the counter is 0 or >= 10. A successful fetch
 * resets the counter, replaces the cache and renders again. onDataBackground expands each manifest
 * item into numbered image entries whose links are built from the manifest's link prefix, suffix
 * and root folder.
 */
package g3.module.filterphoto.data

import android.content.Context

import com.orhanobut.hawk.Hawk

import g3.module.filterphoto.R
import g3.module.filterphoto.data.api.BrushClient
import g3.module.filterphoto.data.filtersky.BgImageFilterSky
import g3.module.filterphoto.data.filtersky.DataFilterSkyResponse
import g3.module.filterphoto.data.filtersky.DetailFilterSky

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class FilterSkyFactory(private val context: Context, private val compositeDisposable: CompositeDisposable, private val onLoadDataSuccess: (ArrayList<DetailFilterSky>) -> Unit) {

    init {
        // This init block runs before the property initializers that follow it, so Hawk is ready
        // when listCache reads from it.
        Hawk.init(context).build()
    }

    private val urlApi = "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/"
    private val parameterName = "o/API%2Fautofilter.json?alt=media&token=YOUR_TOKEN"
    private val folderCacheName = "FolderCacheFilterModuleFilterPhoto"
    private val cacheTimeFolder = "FolderCacheFilterTimeModuleFilterPhoto"
    private val apiService = BrushClient.getClient(urlApi)
    private var endLink = ""
    private var startLink = ""
    private var folderData = ""
    private val listBackgroundData = arrayListOf<DetailFilterSky>()
    private val listData = arrayListOf<DataFilterSkyResponse>()
    /**
     * The cache is read once, at construction, so a later Hawk.put does not change this list.
     */
    private val listCache = Hawk.get<ArrayList<DataFilterSkyResponse>>(folderCacheName, ArrayList())
    private var isStart: Boolean = false
    private var isEnd: Boolean = false
    private var color_2 = R.color.color_item_1
    var isGetMode: Boolean = false

    fun checkCacheSky() {
        if (listCache.size > 0) {
            // For example, a stored counter of 9 with a cache present becomes 10 here, so the
            // check below also triggers a network reload.
            val data = getTime(context) + 1
            setTime(context, data)
            onDataBackground(listCache)
        }
        // Reload from the network when there is no cache yet or the usage counter hits the limit
        if (getTime(context) >= LIMIT_TIME || getTime(context) == MIN_TIME) {
            loadDataSky()
        }
    }

    private fun loadDataSky() {
        compositeDisposable.add(
            apiService.getFilterSky(parameterName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    listData.clear()
                    listData.add(it)
                    // A fresh manifest restarts the use count at 0.
                    setTime(context, 0)
                    Hawk.put(folderCacheName, listData)
                    onDataBackground(listData)
                }, {
                })
        )
    }

    /**
     * The counter is kept under a key with the same name as its preferences file and defaults to
     * 0.
     */
    private fun getTime(context: Context) = context.getSharedPreferences(cacheTimeFolder, Context.MODE_PRIVATE).getInt(cacheTimeFolder, 0)

    private fun setTime(context: Context, time: Int) {
        val editor = context.getSharedPreferences(cacheTimeFolder, Context.MODE_PRIVATE).edit()
        editor.putInt(cacheTimeFolder, time)
        editor.apply()
    }

    /**
     * Only the first response in the list is read.
     */
    private fun onDataBackground(listBg: ArrayList<DataFilterSkyResponse>) {
        listBackgroundData.clear()
        endLink = listBg[0].end_link
        startLink = listBg[0].start_link
        folderData = listBg[0].root_folder
        val dataList = listBg[0].dataList
        for (i in dataList.indices) {
            isGetMode = true
            val list = arrayListOf<BgImageFilterSky>()
            val listMode = arrayListOf<String>()
            // The index starts at 0 but entry 0 is skipped, so entries are numbered 1 to
            // total_file.
            for (j in 0..dataList[i].total_file) {
                if (j > 0) {
                    isStart = when (j) {
                        1 -> {
                            isEnd = false
                            true
                        }

                        // When total_file is 1, the branch for 1 matches first, so the only entry
                        // is marked as the start but not the end.
                        dataList[i].total_file -> {
                            isEnd = true
                            false
                        }

                        else -> {
                            isEnd = false
                            false
                        }

                    }
                    // Modes are parsed only once per item, at entry 1. For example, a mode of
                    // "a,b,c" with total_file 3 gives entries 1 to 3 the modes a, b and c through
                    // listMode[j - 1].
                    if (isGetMode) {
                        try {
                            listMode.addAll(getMode(dataList[i].mode))
                            isGetMode = false
                        } catch (e: Exception) {
                            print(e)
                        }
                    }
                    list.add(
                        BgImageFilterSky(
                            getLinkBackground(dataList[i].name_folder, "$j"),
                            getLinkThumbBackground(dataList[i].name_folder, "$j"),
                            listMode[j - 1],
                            dataList[i].name_folder,
                            j,
                            isStart,
                            isEnd,
                            color_2,
                            dataList[i].default_alpha,
                            dataList[i].watch_video,
                            dataList[i].total_file
                        )
                    )
                }
            }
            listBackgroundData.add(
                DetailFilterSky(
                    dataList[i].name_folder, dataList[i].name_en, dataList[i].name_vi, list
                )
            )

            // The callback fires once, after the last item, so an empty dataList never triggers
            // it.
            if (i == dataList.size - 1) {
                onLoadDataSuccess(listBackgroundData)
            }
        }
    }

    private fun getMode(string: String): ArrayList<String> {
        val list = arrayListOf<String>()
        string.split(",").forEach {
            list.add(it)
        }
        return list
    }

    /**
     * %2F is an encoded slash, so this gives root/folder/name.jpg inside the encoded object path,
     * wrapped by the start and end link.
     */
    private fun getLinkBackground(folder: String, name: String) = "${startLink}$folderData%2F$folder%2F$name.jpg$endLink"

    /**
     * The thumbnail path is the same as the background path with an extra icon folder before the
     * file name.
     */
    private fun getLinkThumbBackground(folder: String, name: String) = "${startLink}$folderData%2F$folder%2Ficon%2F$name.jpg$endLink"

    companion object {
        /**
         * These are the counter values at which checkCacheSky fetches the manifest again.
         */
        const val MIN_TIME = 0
        const val LIMIT_TIME = 10
    }

}
