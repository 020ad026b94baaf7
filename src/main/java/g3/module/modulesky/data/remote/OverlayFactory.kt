/*
 * Loads overlay folder data from a server through TheBrushDBInterface and falls back to a
 * Hawk-stored copy between refreshes. Callers invoke checkCacheSky. It rebuilds from the stored
 * response when present, counting each such use in SharedPreferences, and calls the server when
 * that count is 0 or at least 10. A fetched response replaces the stored one and zeroes the count.
 * The response becomes a list of DetailFilterSky entries with numbered images, start and end
 * flags, a rotating color and a per-image mode, delivered through onLoadDataSuccess.
 */
package g3.module.modulesky.data.remote

import android.annotation.SuppressLint
import android.content.Context
import com.orhanobut.hawk.Hawk
import g3.module.modulesky.R
import g3.module.modulesky.data.api.BrushClient
import g3.module.modulesky.data.api.TheBrushDBInterface
import g3.module.modulesky.data.entities.filtersky.BgImageFilterSky
import g3.module.modulesky.data.entities.filtersky.DataFilterSkyResponse
import g3.module.modulesky.data.entities.filtersky.DetailFilterSky
import g3.module.modulesky.utils.UtilsViewSky
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class OverlayFactory(
    urlApi: String,
    private val parameterName: String,
    private val folderCacheName: String,
    private val cacheTimeFolder: String,
    private val context: Context,
    private val compositeDisposable: CompositeDisposable,
    private val onLoadDataSuccess: (ArrayList<DetailFilterSky>) -> Unit
) {
    // init Hawk
    init {
        // Runs before the second init block, which depends on Hawk being ready to read listCache.
        Hawk.init(context).build()
    }

    // Initial ApiService
    private val apiService: TheBrushDBInterface? = BrushClient.getClient(urlApi)

    // List data background response from server
    private val listBackgroundData = ArrayList<DetailFilterSky>()
    private val listData = ArrayList<DataFilterSkyResponse>()
    /**
     * Filled only at construction; responses fetched later reach it only when the factory is
     * created again.
     */
    private val listCache: ArrayList<DataFilterSkyResponse>
    private var endLink = ""
    private var startLink = ""
    private var folderData = ""
    var isGetMode = false
    private var isStart = false
    private var isEnd = false
    private var color_2 = R.color.color_item_1
    /**
     * Kept across builds, so a rebuild picks up the color rotation where the previous one stopped.
     */
    private var indexColor = 0

    init {
        listCache = Hawk.get(folderCacheName, ArrayList())
    }

    // Function check cache and get data in cache to show offline mode
    // Call for clear time cache and call function load data
    fun checkCacheSky() {
        // Example: the counter goes 0→1 on the first cached open after a fetch, and the server is
        // skipped until the tenth open.
        if (listCache.size > 0) {
            setTime(context, getTime(context)!! + 1)
            onDataBackground(listCache)
        }
        // Without a stored response the counter is never incremented and remains 0, so a fetch
        // runs.
        if (getTime(context)!! >= LIMIT_TIME || getTime(context) == MIN_TIME) loadDataSky()
    }

    @SuppressLint("CheckResult")
    private fun loadDataSky() {
        // No observeOn is applied in this chain, so results and the callback arrive on the
        // emitting thread. The empty error handler leaves the stored data and the counter
        // unchanged.
        compositeDisposable.add(
            apiService!!.getFilterSky(parameterName)
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    // set list data response to cache
                    listData.clear()
                    // listData holds exactly this response, which onDataBackground reads as index
                    // 0.
                    listData.add(response)
                    setTime(context, MIN_TIME)
                    Hawk.put(folderCacheName, listData)
                    // build background list from response
                    onDataBackground(listData)
                }, {
                })
        )
    }

    // Function set time cache to get data server or not
    // When set MIN_TIME is 0 => get data server
    // When time reaches LIMIT_TIME => get data server again
    private fun getTime(context: Context): Int? {
        // Defaults to 0 when nothing has been stored.
        return context.getSharedPreferences(this.cacheTimeFolder, Context.MODE_PRIVATE)
            .getInt(cacheTimeFolder, 0)
    }

    private fun setTime(context: Context, time: Int) {
        context.getSharedPreferences(cacheTimeFolder, Context.MODE_PRIVATE).edit().apply {
            putInt(cacheTimeFolder, time)
            apply()
        }
    }

    @SuppressLint("CheckResult")
    private fun onDataBackground(listBg: ArrayList<DataFilterSkyResponse>) {
        // Reads only element 0, so listBg must not be empty; both callers guarantee a non-empty
        // list.
        listBackgroundData.clear()
        endLink = listBg[0].end_link
        startLink = listBg[0].start_link
        folderData = listBg[0].root_folder
        for (i in listBg[0].dataList.indices) {    // For top folder
            // Moves the color index back to the first color after the last one in listColorItem.
            if (indexColor > UtilsViewSky.listColorItem!!.size - 1) {
                indexColor = 0
            }
            
            color_2 = UtilsViewSky.listColorItem!![indexColor]
            indexColor++

            isGetMode =
                true  // Initial set get mode = true to run try add getMode of each folder

            val listImages = ArrayList<BgImageFilterSky>()

            val listMode = ArrayList<String>()
            // j = 0 does nothing, giving images 1..total_file. For total_file 4 the flags are
            // start, middle, middle, end; for total_file 1 the single image gets start only.
            for (j in 0..listBg[0].dataList[i].total_file) { // For sub-folder
                if (j > 0) {
                    // Condition check start and end
                    if (j == 1) {
                        isStart = true
                        isEnd = false
                    } else if (j == listBg[0].dataList[i].total_file) {
                        isStart = false
                        isEnd = true
                    } else {
                        isStart = false
                        isEnd = false
                    }
                    // Function get mode background
                    if (isGetMode) {
                        try {
                            // Modes are split once per folder; a thrown exception leaves isGetMode
                            // true, so the next image tries again.
                            listMode.addAll(getMode(listBg[0].dataList[i].mode))
                            isGetMode =
                                false // After try add new mode => reset this variable to false
                        } catch (e: Exception) {
                            print(e)
                        }
                    }
                    // Image j takes mode entry j - 1, so the mode string needs at least total_file
                    // comma-separated values.
                    listImages.add(
                        BgImageFilterSky(
                            getLinkBackground(
                                listBg[0].dataList[i].name_folder,
                                j.toString()
                            ),
                            getLinkThumbBackground(
                                listBg[0].dataList[i].name_folder,
                                j.toString()
                            ),
                            listMode[j - 1], // get mode background
                            listBg[0].dataList[i].name_folder, // get name folder background
                            j,
                            isStart,
                            isEnd,
                            color_2,
                            listBg[0].dataList[i].default_alpha,
                            listBg[0].dataList[i].watch_video,
                            listBg[0].dataList[i].total_file
                        )
                    )
                }
            }
            listBackgroundData.add(
                DetailFilterSky(
                    listBg[0].dataList[i].name_folder,
                    listBg[0].dataList[i].name_en,
                    listBg[0].dataList[i].name_vi,
                    listImages
                )
            )
            // onLoadDataSuccess runs once, after the final folder; if dataList is empty it is
            // never called.
            if (i == listBg[0].dataList.size - 1)
                onLoadDataSuccess.invoke(listBackgroundData)
        }
    }

    // Function get mode background
    private fun getMode(string: String): ArrayList<String> {
        val list = ArrayList<String>()
        val regex = Regex(",")
        // Input with no commas gives a list of one mode.
        for (mode in string.split(regex))
            list.add(mode)
        return list
    }

    // Function get url background
    private fun getLinkBackground(folder: String, name: String): String {
        // The folders are joined with the encoded slash %2F; for folder "a" and name "1" the
        // middle part is root + "%2Fa%2F1.jpg".
        return "${startLink}${folderData}%2F${folder}%2F${name}.jpg${endLink}"
    }

    // Function get url thumb background
    private fun getLinkThumbBackground(folder: String, name: String): String {
        // The thumbnail lives in an "icon" subfolder of the same folder.
        return "${startLink}${folderData}%2F${folder}%2Ficon%2F${name}.jpg${endLink}"
    }

    companion object {
        /**
         * The counter is 0 right after a fetch and that value also triggers one; reaching 10
         * cached uses triggers a refresh.
         */
        const val MIN_TIME = 0
        const val LIMIT_TIME = 10
    }
}
