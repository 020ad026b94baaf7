/*
 * Loads sky filter groups from a remote service or from a Hawk cache, turns each group into
 * numbered image entries with links, colours and modes, and passes them to onLoadDataSuccess.
 * checkCacheSky is the public entry point: it replays the cached response, raises a call counter
 * kept in SharedPreferences, and fetches from the network when the counter calls for it. A
 * successful fetch replaces the cache, resets the counter and runs the same conversion in
 * onDataBackground, so one call can deliver results twice. The link prefix, suffix and folder are
 * fields set from each response before any links are built.
 */
package g3.module.modulesky.data.remote

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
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

class ElementFactory(
    urlApi: String,
    private val parameterName: String,
    private val folderCacheName: String,
    private val cacheTimeFolder: String,
    private val context: Context,
    private val compositeDisposable: CompositeDisposable,
    private val onLoadDataSuccess: ((ArrayList<DetailFilterSky>) -> Unit)
) {
    /**
     * Persists across calls, so colours keep cycling from where the previous conversion stopped
     * instead of restarting at the first colour.
     */
    private var indexColor: Int = 0
    /**
     * Set true at the start of each group so that its mode string is parsed only once, at the
     * group's first image.
     */
    var isGetMode = false
    private var isStart = false
    private var isEnd = false
    private var endLink = ""
    private var startLink = ""
    private var folderData = ""
    private val listBackgroundData = ArrayList<DetailFilterSky>()
    private val apiService: TheBrushDBInterface =
        BrushClient.getClient(urlApi)
    private val listData: ArrayList<DataFilterSkyResponse> =
        ArrayList<DataFilterSkyResponse>()
    private val listCache: ArrayList<DataFilterSkyResponse>

    private var color_2: Int = R.color.color_item_1


    companion object {
        const val MIN_TIME = 0
        /**
         * Threshold of the call counter for a network refresh; MIN_TIME is the value a successful
         * load resets the counter to.
         */
        const val LIMIT_TIME = 10
    }

    init {
        Hawk.init(context).build()
        // Read only once, here; responses saved later do not update this list, so later calls
        // replay the cache as it was at construction.
        listCache = Hawk.get(folderCacheName, ArrayList())
    }

    @SuppressLint("CheckResult")
    fun checkCacheSky() {
        if (listCache.size > 0) {
            setTime(context, getTime(context)!! + 1)
            onDataBackground(listCache)
        }
        // The counter grows by one on every call while a cache exists. The network is hit only
        // when it is exactly 0 (no cache yet, or just reset) or 10 and above. For example, from 0
        // the tenth cached call reaches 10 and refreshes.
        if (getTime(context)!! >= LIMIT_TIME || getTime(context) == MIN_TIME) {
            loadDataSky()
        }
    }

    private fun loadDataSky() {
        compositeDisposable.add(
            apiService.getFilterSky(parameterName)
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    listData.clear()
                    listData.add(response)
                    // The cache is saved before the conversion runs, and only this one response is
                    // kept, replacing any earlier one.
                    setTime(context, MIN_TIME)
                    Hawk.put(folderCacheName, listData)
                    onDataBackground(listData)
                }, {

                })
        )
    }

    private fun getTime(context: Context): Int? {
        val shared = context.getSharedPreferences(cacheTimeFolder, Context.MODE_PRIVATE)
        // The preference file and the key share one name, and 0 is returned when nothing is stored
        // yet.
        return shared.getInt(cacheTimeFolder, 0)
    }

    private fun setTime(context: Context, time: Int) {
        val editor: SharedPreferences.Editor =
            context.getSharedPreferences(cacheTimeFolder, Context.MODE_PRIVATE).edit()
        editor.putInt(cacheTimeFolder, time)
        editor.apply()
    }

    @SuppressLint("CheckResult")
    private fun onDataBackground(listBg: ArrayList<DataFilterSkyResponse>) {
        // Only the first response in the list is used.
        endLink = listBg[0].end_link
        startLink = listBg[0].start_link
        folderData = listBg[0].root_folder
        listBackgroundData.clear()
        val dataList = listBg[0].dataList
        val size = dataList.size
        for (i in 0 until size) {
            // Wraps the colour index: with three colours and five groups, the groups get indices
            // 0, 1, 2, 0, 1.
            if (indexColor > UtilsViewSky.listColorItem!!.size - 1) {
                indexColor = 0
            }
            color_2 = UtilsViewSky.listColorItem!![indexColor]
            indexColor++
            isGetMode = true
            val backgroundList: ArrayList<BgImageFilterSky> = ArrayList()
            val listMode = ArrayList<String>()


                // j runs from 0 to total_file and 0 is skipped, so images are numbered from 1.
                // With total_file 3, image 1 is the start, 2 is neither and 3 is the end; with
                // total_file 1 the only image is marked start, not end.
                for (j in 0 until dataList[i].total_file + 1) {
                    if (j > 0) {
                        if (j == 1) {
                            isStart = true
                            isEnd = false
                        } else if (j == dataList[i].total_file) {
                            isStart = false
                            isEnd = true
                        } else {
                            isStart = false
                            isEnd = false
                        }
                        if (isGetMode) {
                            try {
                                listMode.addAll(getMode(dataList[i].mode))
                                isGetMode = false
                            } catch (e: java.lang.Exception) {
                                System.out.print(e)
                            }
                        }
                        val link_background = getLinkBackground(dataList[i]!!.name_folder, j.toString())
                        val link_icon = getLinkThumbBackground(dataList[i]!!.name_folder, j.toString())
                        // The mode list is the comma-split mode string, so it needs at least
                        // total_file entries; image j takes entry j-1.
                        val id_mode = listMode[j - 1]
                        val bgImage = BgImageFilterSky(
                            link_background,
                            link_icon,
                            id_mode,
                            dataList[i].name_folder,
                            j,
                            isStart,
                            isEnd,
                            color_2,
                            dataList[i].default_alpha,
                            dataList[i].watch_video,
                            dataList[i].total_file
                        )
                        backgroundList.add(bgImage)
                    }

            }

            // listBackgroundData is cleared at the start of each call, and a copy of it is
            // handed to onLoadDataSuccess.
            listBackgroundData.add(
                DetailFilterSky(
                    dataList[i].name_folder,
                    dataList[i].name_en,
                    dataList[i].name_vi,
                    backgroundList
                )
            )

            // Results are delivered only after the last group, so an empty dataList produces no
            // callback.
            if (i == dataList.size - 1) {

                onLoadDataSuccess(ArrayList(listBackgroundData))
            }
        }
    }

    private fun getMode(string: String): ArrayList<String> {
        val listMode = ArrayList<String>()
        // Every piece is kept as it is, including empty pieces and spaces; for example, a,,b gives
        // three entries.
        val values = string.split(",")
        for (value in values) {
            listMode.add(value)
        }
        return listMode
    }

    private fun getLinkBackground(folder: String, name: String): String {
        // The pieces are joined with the encoded slash %2F: folder data sky, folder a and name 2
        // give startLink + sky%2Fa%2F2.jpg + endLink.
        return startLink + folderData + "%2F" + folder + "%2F" + name + ".jpg" + endLink
    }

    private fun getLinkThumbBackground(folder: String, name: String): String {
        // Same shape as the full image link, with an icon%2F segment placed before the file name.
        return startLink + folderData + "%2F" + folder + "%2Ficon%2F" + name + ".jpg" + endLink
    }

}
