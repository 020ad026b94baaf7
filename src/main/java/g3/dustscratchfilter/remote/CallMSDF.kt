/*
 * Builds a list of filter entries (names, PorterDuff modes, image and thumbnail URLs) for one
 * parameter, from either a remote API response or a copy cached in Hawk. checkCache picks the
 * source using a counter stored in Hawk under cacheTimeFolder. loadData fetches the data and saves
 * it under folderCacheName. getUriData turns the chosen data into DataSuccess items and passes
 * them to onLoadDataSuccess. The link fields are filled from the first response item before the
 * URL helpers read them.
 */
package g3.dustscratchfilter.remote

import android.content.Context
import android.graphics.PorterDuff.Mode

import com.orhanobut.hawk.Hawk

import g3.dustscratchfilter.api.BrushClient
import g3.dustscratchfilter.api.TheBrushDBInterface
import g3.dustscratchfilter.entities.DataResponseMDSF
import g3.dustscratchfilter.entities.DataSuccess
import g3.dustscratchfilter.entities.DataUrl

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class CallMSDF(
    urlApi: String,
    private val parameterName: String,
    private val folderCacheName: String,
    private val cacheTimeFolder: String,
    private val context: Context,
    private val compositeDisposable: CompositeDisposable,
    private val onLoadDataSuccess: (ArrayList<DataSuccess>) -> Unit
) {
    private val apiService: TheBrushDBInterface = BrushClient.getClient(urlApi)
    private var startLink: String = ""
    private var endLink: String = ""
    private var folderData: String = ""
    //Get data from server
    private val listDataServer = ArrayList<DataResponseMDSF>()
    //Get Cache from Hawk
    private val listCache =
        Hawk.get(folderCacheName, ArrayList<DataResponseMDSF>())

    private var listDataSuccess = ArrayList<DataSuccess>()

    fun checkCache() {
        // A counter of 0 or 10 triggers a network load and resets it to 0, while 1 to 9 reuses the
        // cache. For example, a counter of 3 with cached data becomes 4 and the cache is shown. If
        // the cache is empty at 1 to 9, nothing happens and the callback is not invoked.
        if (getTimeCacheFolder() == LIMIT_TIME || getTimeCacheFolder() == MIN_TIME) {
            setTimeCacheFolder(MIN_TIME)
            //Load Data from server
            loadData()
        } else {
            if (listCache.size > 0) {
                setTimeCacheFolder(getTimeCacheFolder()!!.plus(1))
                //get and show data
                getUriData(listCache)
            }
        }
    }

    private fun loadData() {
        // subscribeOn moves the request to the IO scheduler and no observeOn is applied, so both
        // callbacks run on the thread that emits the result.
        val myDataFolderMDSF = apiService.getFilterSky(parameterName)
            .subscribeOn(Schedulers.io())
            .subscribe(
                { successResponse ->
                    listDataServer.clear()
                    listDataServer.add(successResponse)
                    // After a load the counter goes from 0 to 1, so the next nine checkCache calls
                    // use the cache.
                    getTimeCacheFolder()?.let { setTimeCacheFolder(it + 1) }
                    //Save data Cache
                    Hawk.put(
                        folderCacheName,
                        listDataServer
                    )
                    //get and show data
                    getUriData(listDataServer)
                },
                { error -> error.printStackTrace()
                    // On failure, falls back to the cache read at construction, if it holds
                    // anything.
                    if (listCache.size > 0) getUriData(listCache)
                })
        // Registered so the owner can dispose the request together with its other subscriptions.
        compositeDisposable.add(myDataFolderMDSF)
    }

    private fun getUriData(list: ArrayList<DataResponseMDSF>) {
        // Only the first response item is used; an empty list would throw here.
        startLink = list[0].start_link
        endLink = list[0].end_link
        folderData = list[0].root_folder
        val listData = list[0].dataList
        for (i in 0 until listData.size) {
            val listMode = ArrayList<Mode>()
            val listImage: ArrayList<DataUrl> = ArrayList()
            // File numbers run from 1 to total_file inclusive: 3 gives 1.jpg, 2.jpg and 3.jpg, and
            // 0 gives no images.
            for (i_thumb in 1..listData[i].total_file) {
                listImage.add(
                    DataUrl(
                        getLinkBackground(
                            listData[i].name_folder,
                            "$i_thumb"
                        ),
                        getLinkThumbBackground(
                            listData[i].name_folder,
                            "$i_thumb"
                        )
                    )
                )
            }

            // The mode field is comma-separated. For example, "ADD,SCREEN" becomes [ADD, SCREEN].
            val modeString = listData[i].mode.split(",")
            for (j in 0 until modeString.size) {
                listMode.add(getMode(modeString[j]))
            }
            listDataSuccess.add(
                DataSuccess(
                    listData[i].name_vi,
                    listData[i].name_en,
                    listMode,
                    listImage,
                    listData[i].default_alpha,
                    listData[i].watch_video
                )
            )
        }
        //get and show data
        onLoadDataSuccess.invoke(listDataSuccess)
    }

    private fun getLinkBackground(folderName: String, numberFile: String): String {
        // %2F is an encoded slash, giving startLink + root%2Fname%2F3.jpg + endLink for file 3.
        return "${startLink}$folderData%2F$folderName%2F${numberFile}.jpg${endLink}"
    }

    private fun getLinkThumbBackground(folderName: String, numberFile: String): String {
        // Same layout as the background link, with an extra icon%2F folder level.
        return "${startLink}$folderData%2F$folderName%2Ficon%2F${numberFile}.jpg${endLink}"
    }

    private fun getMode(mode: String): Mode {
        // Matching uses contains and the first match wins, so DST_IN and SRC_OVER are tested
        // before their prefixes DST and SRC. Any unmatched text, including "XOR", becomes XOR.
        return when {
            mode.contains("ADD") -> {
                Mode.ADD
            }
            mode.contains("CLEAR") -> {
                Mode.CLEAR
            }
            mode.contains("DARKEN") -> {
                Mode.DARKEN
            }
            mode.contains("DST_ATOP") -> {
                Mode.DST_ATOP
            }
            mode.contains("DST_IN") -> {
                Mode.DST_IN
            }
            mode.contains("DST_OUT") -> {
                Mode.DST_OUT
            }
            mode.contains("DST_OVER") -> {
                Mode.DST_OVER
            }
            mode.contains("DST") -> {
                Mode.DST
            }
            mode.contains("LIGHTEN") -> {
                Mode.LIGHTEN
            }
            mode.contains("MULTIPLY") -> {
                Mode.MULTIPLY
            }
            mode.contains("OVERLAY") -> {
                Mode.OVERLAY
            }
            mode.contains("OVERLAY") -> {
                Mode.OVERLAY
            }
            mode.contains("SCREEN") -> {
                Mode.SCREEN
            }
            mode.contains("SRC_ATOP") -> {
                Mode.SRC_ATOP
            }
            mode.contains("SRC_IN") -> {
                Mode.SRC_IN
            }
            mode.contains("SRC_OUT") -> {
                Mode.SRC_OUT
            }
            mode.contains("SRC_OVER") -> {
                Mode.SRC_OVER
            }
            mode.contains("SRC") -> {
                Mode.SRC
            }
            else -> {
                Mode.XOR
            }
        }
    }

    private fun getTimeCacheFolder(): Int? {
        // Defaults to 0 when nothing is stored, so the first checkCache call loads from the
        // server.
        return Hawk.get(cacheTimeFolder, 0)
    }

    private fun setTimeCacheFolder(time: Int) {
        Hawk.put(cacheTimeFolder, time)
    }

    companion object{
        const val MIN_TIME = 0
        const val LIMIT_TIME = 10
    }
}
