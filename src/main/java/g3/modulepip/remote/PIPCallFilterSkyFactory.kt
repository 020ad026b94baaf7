/*
 * Fetches a sky-filter catalogue from a remote API, keeps the raw response in Hawk, and rebuilds
 * it into per-folder lists of numbered image items that are handed to onLoadDataSuccess.
 * checkCacheSky is the entry point: it first replays any cached response, then bumps a counter
 * kept in SharedPreferences and starts loadDataSky when that counter calls for a refresh. Both the
 * cache and the network path feed onDataBackground, which takes link parts from the first response
 * entry and builds full-size and thumbnail URLs for each folder. The color index lives on the
 * instance and is never reset, so colors keep cycling across rebuilds.
 */
package g3.modulepip.remote

import android.content.Context
import com.orhanobut.hawk.Hawk
import g3.modulepip.R
import g3.modulepip.api.PIPBrushClient
import g3.modulepip.api.PIPTheBrushDBInterface
import g3.modulepip.entities.PIPBgImageFilterSky
import g3.modulepip.entities.PIPDataFilterSkyResponse
import g3.modulepip.entities.PIPDetailFilterSky
import g3.modulepip.utils.PIPUtilsViewSky
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class PIPCallFilterSkyFactory(
    urlApi : String,
    private val parameterName: String,
    private val folderCacheName: String,
    private val cacheTimeFolder: String,
    private val context : Context,
    private val compositeDisposable: CompositeDisposable,
    private val onLoadDataSuccess: (ArrayList<PIPDetailFilterSky>) -> Unit
) {
    // Hawk must be initialized before the cache is read below
    init {
        Hawk.init(context).build()
    }

    private val apiService : PIPTheBrushDBInterface = PIPBrushClient.getClient(urlApi)
    private val listData = ArrayList<PIPDataFilterSkyResponse>()
    /**
     * Position in PIPUtilsViewSky.listColorItem; wraps to 0 once it passes the end of that list.
     */
    private var indexColor = 0
    private var isEnd = false
    /**
     * Set for each folder and cleared after its mode string is split, so each folder's modes are
     * added to listMode only once.
     */
    var isGetMode = false
    private val listBackgroundData = ArrayList<PIPDetailFilterSky>()

    private var isStart = false
    private var endLink = ""
    private var startLink = ""
    private var folderData = ""
    /**
     * Read once at construction, with an empty list as the default when the key is absent.
     */
    private val listCache = Hawk.get(folderCacheName,ArrayList<PIPDataFilterSkyResponse>())
    private var color_2 = R.color
        .c_pip_color_item_1

    companion object{
        const val MIN_TIME = 0
        const val LIMIT_TIME = 10
    }

    fun checkCacheSky() {
        if (listCache.isNotEmpty()){
            // The increment happens before the threshold check, so a cached call that moves the
            // count from 9 to 10 also reloads in the same call.
            getTime(context)?.plus(1)?.let { setTime(context, it) }
            onDataBackground(listCache)
        }
        // The refresh runs when the count is 0 (no cache, or a failed first load) or is 10 or more.
        // After a successful load the next nine checks use the cache, and the tenth reloads.
        if (getTime(context)!! >= LIMIT_TIME || getTime(context) == MIN_TIME) {
            loadDataSky()
        }
    }

    private fun loadDataSky() {
        // There is no observeOn, so the success block, and with it onLoadDataSuccess, runs on an
        // io scheduler thread.
        val single = apiService.getFilterSky(parameterName).subscribeOn(Schedulers.io())
        // Errors are dropped, so the counter keeps its value and the next check applies the same
        // rule again.
        compositeDisposable.add(single.subscribe({ response ->
            listData.clear()
            listData.add(response)
            setTime(context,0)
            Hawk.put(folderCacheName,listData)
            onDataBackground(listData)
        }) {})
    }

    private fun getTime(context: Context): Int? {
        return context.getSharedPreferences(cacheTimeFolder, Context.MODE_PRIVATE).getInt(cacheTimeFolder, 0)
    }

    private fun setTime(context: Context, time: Int) {
        val sharedPref = context.getSharedPreferences(cacheTimeFolder, Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putInt(cacheTimeFolder, time)
        editor.apply()
    }

    private fun onDataBackground(listBg: ArrayList<PIPDataFilterSkyResponse>) {
        listBackgroundData.clear()
        // Only the first response entry is used; listData and the cached list hold a single
        // response.
        endLink = listBg[0].end_link
        startLink = listBg[0].start_link
        folderData = listBg[0].root_folder

        val listDataFolder = listBg[0].dataList
        for (i in listDataFolder.indices) {
            // With three colors, for example, folders get colors 0, 1, 2, 0, 1 and so on.
            if (indexColor > (PIPUtilsViewSky.listColorItem!!.size) - 1) {
                indexColor = 0
            }
            color_2 = PIPUtilsViewSky.listColorItem!![indexColor]
            indexColor++
            isGetMode = true

            val listDataItem = ArrayList<PIPBgImageFilterSky>()
            val listMode = ArrayList<String>()

            // Runs 0..total_file inclusive and skips 0, so items are numbered 1..total_file; with
            // total_file 4, item 1 is the start and item 4 is the end, and with total_file 1 the j
            // == 1 branch wins, so that single item is the start but not the end.
            for (j in 0..listDataFolder[i].total_file) {
                if (j > 0) {

                    if (j == 1) {
                        isStart = true
                        isEnd = false
                    } else if (j == listDataFolder[i].total_file) {
                        isStart = false
                        isEnd = true
                    } else {
                        isStart = false
                        isEnd = false
                    }

                    if (isGetMode) {
                        try {
                            // listMode is read at j - 1, so the nth comma-separated mode goes with
                            // image n.
                            listMode.addAll(getMode(listDataFolder[i].mode))
                            isGetMode = false
                        } catch (e: Exception) {
                            print(e)
                        }
                    }

                    val urlImage = getLinkBackground(listDataFolder[i].name_folder, j.toString())
                    val urlImageThumb = getLinkThumbBackground(listDataFolder[i].name_folder, j.toString())

                    val dataItem = PIPBgImageFilterSky(
                        urlImage,
                        urlImageThumb,
                        listMode[j - 1],
                        listDataFolder[i].name_folder,
                        listDataFolder[i].name_vi,
                        j,
                        isStart,
                        isEnd,
                        color_2,
                        listDataFolder[i].default_alpha,
                        listDataFolder[i].watch_video,
                        listDataFolder[i].total_file
                    )
                    listDataItem.add(dataItem)

                }
            }

            listBackgroundData.add(
                PIPDetailFilterSky(
                    listDataFolder[i].name_folder,
                    listDataFolder[i].name_en,
                    listDataFolder[i].name_vi,
                    listDataItem
                )
            )
            // The callback fires once, after the last folder, and receives the shared
            // listBackgroundData, which the next rebuild clears; an empty folder list never
            // reaches it.
            if(i== listDataFolder.size -1 ){
                onLoadDataSuccess.invoke(listBackgroundData)
            }
        }
    }

    private fun getMode(string: String): ArrayList<String> {
        val array = ArrayList<String>()
        // Entries are not trimmed, and a trailing comma leaves an empty final entry.
        val data: List<String> = string.split(",".toRegex())

        data.forEach { value ->
            array.add(value)
        }

        return array
    }

    private fun getLinkBackground(folder : String, name : String ): String {
        // %2F is an encoded slash, so with root "sky", folder "a" and name "2" the URL is
        // startLink + "sky%2Fa%2F2.jpg" + endLink.
        return "$startLink$folderData%2F$folder%2F$name.jpg$endLink"
    }

    private fun getLinkThumbBackground(folder : String, name : String): String {
        // Same layout as the full image, with an extra icon segment before the file name.
        return "$startLink$folderData%2F$folder%2Ficon%2F$name.jpg$endLink"
    }
}
