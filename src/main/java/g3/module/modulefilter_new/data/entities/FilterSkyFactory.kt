/*
 * Loads sky-filter data, first from a Hawk cache and then from the network through the Brush API
 * client. Each response becomes a list of DetailFilterSky folders holding BgImageFilterSky images,
 * which is handed to onLoadDataSuccess. checkCacheSky is the entry point: it shows cached data,
 * bumps a run counter kept in SharedPreferences, and fetches when that counter is 0 or at least LIMIT_TIME.
 * A successful fetch resets the counter, overwrites the cache and runs the same onDataBackground
 * conversion. The link parts, the color index and the result list are instance state
 * shared by the cache pass and the network pass.
 */
package g3.module.modulefilter_new.data.entities

import android.content.Context

import com.orhanobut.hawk.Hawk

import g3.module.modulefilter_new.R
import g3.module.modulefilter_new.data.entities.api.BrushClient
import g3.module.modulefilter_new.data.entities.api.TheBrushDBInterface
import g3.module.modulefilter_new.data.entities.filtersky.BgImageFilterSky
import g3.module.modulefilter_new.data.entities.filtersky.DataFilterSkyResponse
import g3.module.modulefilter_new.data.entities.filtersky.DetailFilterSky
import g3.module.modulefilter_new.utils.UtilsFilterNew

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class FilterSkyFactory(urlApi: String, private var parameterName: String,
                       private var folderCacheName: String, private val cacheTimeFolder: String,
                       private var context: Context,
                       private val compositeDisposable: CompositeDisposable,
                       private val onLoadDataSuccess: (output : ArrayList<DetailFilterSky>) -> Unit) {
    /**
     * Set true at the start of each folder so that folder's mode string is parsed once, on its
     * first image.
     */
    var isGetMode = false
    companion object {
        const val LIMIT_TIME = 10
        const val MIN_TIME = 0
    }
    /**
     * Index into UtilsFilterNew.listColorItem. It carries over between folders and between calls,
     * and wraps to 0 past the end.
     */
    private var indexColor: Int
    private var isEnd: Boolean = false
    /**
     * This field, startLink and folderData are copied from the first response by onDataBackground
     * and read by the link builders, so links are built only after that assignment.
     */
    private var endLink = ""
    private var startLink = ""
    private var isStart: Boolean = false
    private var folderData = ""

    /**
     * Cleared at the start of every onDataBackground run, so the callback gets only that pass.
     */
    private var listBackgroundData: ArrayList<DetailFilterSky> = ArrayList()
    private var listData = ArrayList<DataFilterSkyResponse>()
    private var listCache = ArrayList<DataFilterSkyResponse>()
    private var color_2 = R.color.color_item_1
    private var apiService: TheBrushDBInterface

    init {
        Hawk.init(context).build()
        apiService = BrushClient.getClient(urlApi)
        // Reads the last stored response list, or an empty list when the key is absent.
        listCache = Hawk.get<ArrayList<DataFilterSkyResponse>>(folderCacheName, ArrayList())
        indexColor = 0
    }

    /**
     * Counter example: a first run with no cache reads 0 and fetches. Later runs with a cache
     * count 1, 2 and so on, and fetch again when the count reaches 10. A successful fetch puts the
     * count back to 0.
     */
    fun checkCacheSky() {
        if (listCache.size > 0) {
            // getInt never yields null, so this check always passes; the counter is bumped only
            // when cached data is shown.
            val timeData = getTime(context)?.plus(1)
            if (timeData != null) {
                setTime(context, timeData)
            }
            onDataBackground(listCache)
        }
        // Reads the counter again after the bump above, so the value compared already includes
        // this run.
        if (getTime(context) != null && ((getTime(context) ?: 0) >= LIMIT_TIME || getTime(context) == MIN_TIME)) {
            loadDataSky()
        }
    }

    private fun loadDataSky() {
        // There is no observeOn, so the success lambda and onLoadDataSuccess run on an
        // io-scheduler thread; callers that touch views need to switch threads themselves.
        compositeDisposable.add(this.apiService.getFilterSky(parameterName)
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                listData.clear()
                listData.add(response)
                // Restarts the count toward LIMIT_TIME.
                setTime(context, 0)
                // Stores the one-element list under folderCacheName, which init reads back on the
                // next construction.
                Hawk.put(folderCacheName, listData)
                onDataBackground(listData)
            }, { error ->
                // load errors are ignored
            }))
    }

    private fun getTime(context: Context): Int? {
        // Uses cacheTimeFolder both as the preferences file name and as the key; a missing value
        // reads as 0.
        return context.getSharedPreferences(cacheTimeFolder, Context.MODE_PRIVATE).getInt(cacheTimeFolder, 0)
    }

    private fun setTime(context: Context, value: Int) {
        val sharedPreferences = context.getSharedPreferences(cacheTimeFolder, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putInt(cacheTimeFolder, value)
        // apply writes to disk later, but the in-memory value is visible to the next getInt right
        // away.
        editor.apply()
    }

    /**
     * Splits on commas with no trimming, so "a, b" yields "a" and " b", and an empty string yields
     * one empty entry.
     */
    private fun getMode(string: String): ArrayList<String> {
        val myList: ArrayList<String> = ArrayList()
        val myResult: List<String> = string.split(",")
        myResult.forEach {
            myList.add(it)
        }
        return myList
    }

    private fun getLinkBackground(folder: String, name: String): String {
        // %2F is an encoded slash, so the whole path stays in one segment. With folder sky1 and
        // name 3, the result is startLink + root + %2Fsky1%2F3.jpg + endLink.
        return "$startLink$folderData%2F$folder%2F$name.jpg$endLink"
    }

    private fun getLinkThumbBackground(folder: String, name: String): String {
        // Same pattern with an extra icon level: root%2Ffolder%2Ficon%2Fname.jpg.
        return "$startLink$folderData%2F$folder%2Ficon%2F$name.jpg$endLink"
    }


    /**
     * Expects a non-empty list and uses only its first element; both callers give one (the cache
     * size check, and the one-element network list).
     */
    private fun onDataBackground(listBg: ArrayList<DataFilterSkyResponse>) {
        listBackgroundData.clear()
        endLink = listBg[0].end_link
        startLink = listBg[0].start_link
        folderData = listBg[0].root_folder
        listBg[0].dataList?.let { it1 ->
            for (call in it1.indices) {
                // Wraps before reading, so with three colors the folders get indexes 0, 1, 2, 0
                // and so on.
                if (indexColor > UtilsFilterNew.listColorItem!!.size - 1) {
                    indexColor = 0
                }
                color_2 = UtilsFilterNew.listColorItem!!.get(indexColor)
                indexColor++ //tăng lên
                isGetMode = true //check xem có get mode bg
                val listDataFilter = ArrayList<BgImageFilterSky>()
                val listTempMode = ArrayList<String>()
                // Runs item from 0 to total_file and skips 0, so images are numbered 1 to
                // total_file; with total_file 0 the folder gets no images.
                for (item in 0 until (it1[call].total_file + 1)) {
                    if (item > 0) {

                        // Item 1 is marked start and item total_file is marked end; when
                        // total_file is 1 the first branch wins, so the only image is start but
                        // not end.
                        if (item == 1) {
                            isStart = true
                            isEnd = false
                        } else if (item == it1[call].total_file) {
                            isStart = false
                            isEnd = true
                        } else {
                            isStart = false
                            isEnd = false
                        }
                        if (isGetMode) {
                            try {
                                // Precondition: mode must hold at least total_file comma-separated
                                // entries, because image n takes entry n-1. With mode "a,b" and
                                // two files, image 1 gets a and image 2 gets b.
                                listTempMode.addAll(getMode(it1[call].mode))
                                isGetMode = false
                            } catch (e: Exception) {
                                print(e)
                            }
                        }
                        val linkBackground = getLinkBackground(it1[call].name_folder.toString(), item.toString())
                        val linkThumbBackground = getLinkThumbBackground(it1[call].name_folder.toString(), item.toString())
                        listDataFilter.add(BgImageFilterSky(linkBackground, linkThumbBackground,
                            listTempMode[item -1],
                            it1[call].name_folder,
                            item,
                            isStart,
                            isEnd,
                            color_2,
                            (it1[call].default_alpha),
                            it1[call].watch_video,
                            it1[call].total_file
                        ))
                    }
                }

                listBackgroundData.add(DetailFilterSky(
                    it1[call].name_folder, it1[call].name_en, it1[call].name_vi,
                    listDataFilter
                ))
                // The callback fires once per call, after the last folder; with a null or empty
                // dataList it is not called.
                if (call == it1.size -1) {
                    onLoadDataSuccess(listBackgroundData)
                }
            }
        }
    }
}
