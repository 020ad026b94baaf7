/*
 * Turns a remote sky-background listing into per-folder lists of image entries and hands them to
 * onLoadDataSuccess. checkCacheSky is the entry point. It first replays the Hawk-cached response
 * and counts that use in SharedPreferences. It then calls loadDataSky when the counter is at
 * MIN_TIME or has reached LIMIT_TIME. Both paths set startLink, folderData and endLink before
 * onDataBackground runs, because every image URL is built from them.
 */
package g3.module.modulesky.data.remote

import android.content.Context
import android.util.Log

import com.orhanobut.hawk.Hawk

import g3.module.modulesky.R
import g3.module.modulesky.data.api.BrushClient
import g3.module.modulesky.data.api.TheBrushDBInterface
import g3.module.modulesky.data.entities.BgImageSky
import g3.module.modulesky.data.entities.DataResponseSky
import g3.module.modulesky.data.entities.DetailSky
import g3.module.modulesky.utils.UtilsViewSky

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SkyFactory(
    urlApi: String,
    private val parameterName: String,
    private val folderCacheName: String,
    private val cacheTimeFolder: String,
    private val context: Context,
    private val compositeDisposable: CompositeDisposable,
    private val onLoadDataSuccess: ((ArrayList<DetailSky>) -> Unit)
) {
    private val apiService: TheBrushDBInterface = BrushClient.getClient(urlApi)
    private var isEnd: Boolean = false
    private var isStart: Boolean = false
    private var isMargin: Boolean = false
    private var endLink: String = ""
    private var startLink: String = ""
    private var folderData: String = ""
    private val listBackgroundData = ArrayList<DetailSky>()
    private val listData = ArrayList<DataResponseSky>()
    /**
     * Read once from Hawk at construction. loadDataSky rewrites the cache but not this list, so
     * this instance keeps its first snapshot.
     */
    private val listCache: ArrayList<DataResponseSky> = Hawk.get(folderCacheName, ArrayList())
    private var indexColor = 0
    private var color_2: Int = R.color.color_item_1


    companion object {
        /**
         * Counter value meaning no cached replay yet; loadDataSky resets the counter to it.
         */
        const val MIN_TIME = 0
        /**
         * Number of cached replays that triggers a new fetch.
         */
        const val LIMIT_TIME = 10
    }

    fun checkCacheSky() {
        if (listCache.size > 0) {
            val timeData = getTime(context)
            val i = timeData?.plus(1)
            // Trace: on a fresh install there is no cache and the counter is 0, so only a fetch
            // runs. On the next launch the counter becomes 1 and nothing is fetched. When it
            // reaches 10, a fetch runs and resets it to 0.
            setTime(context,i!!)
            endLink = listCache[0].end_link
            startLink = listCache[0].start_link
            folderData = listCache[0].root_folder
            // If a fetch follows, onLoadDataSuccess fires twice: first with the cached items, then
            // with the fresh ones.
            onDataBackground(listCache)
        }
        // Reload from the API when no cached use has been counted yet or the counter hit the limit
        if ((getTime(context) ?: MIN_TIME) >= LIMIT_TIME || getTime(context) == MIN_TIME) {
            loadDataSky()
        }
    }

    private fun loadDataSky() {
        val data = apiService.getPopular(parameterName)
        val subscribe = data
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    listData.clear()
                    endLink = it.end_link
                    startLink = it.start_link
                    folderData = it.root_folder
                    listData.add(it)
                    setTime(context,MIN_TIME)
                    Hawk.put(folderCacheName, listData)
                    onDataBackground(listData)
                }, {

                }
            )
        compositeDisposable.add(subscribe)
    }

    /**
     * The preferences file and the key both use cacheTimeFolder; a missing value reads as
     * MIN_TIME.
     */
    private fun getTime(context: Context): Int? {
        val sharedPreferences =
            context.getSharedPreferences(cacheTimeFolder, Context.MODE_PRIVATE)
        return sharedPreferences
            .getInt(cacheTimeFolder, MIN_TIME)
    }

    private fun setTime(context: Context, time: Int) {
        val sharedPreferences =
            context.getSharedPreferences(cacheTimeFolder, Context.MODE_PRIVATE)
        sharedPreferences.edit().putInt(cacheTimeFolder, time).apply()
    }

    /**
     * Only the first response is read. indexColor carries over between folders and calls, so
     * colors keep cycling. listBackgroundData is cleared first, so the callback gets only the
     * entries of this call.
     */
    private fun onDataBackground(listBg: ArrayList<DataResponseSky>) {
        listBackgroundData.clear()
        // Needs at least one response in listBg. An empty listImage means no callback, because the
        // delivery check is inside the loop.
        val listImage = listBg[0].listImage
        for (i in 0 until listImage.size) {
            if (indexColor > UtilsViewSky.listColorItem!!.size - 1) {
                indexColor = 0
            }
            Log.d("onDataBackground", "")
            color_2 = UtilsViewSky.listColorItem!![indexColor]
            indexColor++

            val list = ArrayList<BgImageSky>()
            // j runs from 0 to total_file but 0 is skipped, so images are numbered 1..total_file.
            // With total_file 3 the flags are start, middle, end.
            for (j in 0 until listImage[i].total_file + 1) {

                if (j > 0) {
                    // when takes the first match, so with total_file 1 the only image gets isStart
                    // true and isEnd false.
                    when (j) {
                        1 -> {
                            isStart = true
                            isEnd = false
                        }
                        listImage[i].total_file -> {
                            isStart = false
                            isEnd = true
                        }
                        else -> {
                            isStart = false
                            isEnd = false
                        }
                    }
                    list.add(
                        BgImageSky(
                            getLinkBackground(listImage[i].name_folder, j.toString()),
                            getLinkThumbBackground(listImage[i].name_folder, j.toString()),
                            listImage[i].name_folder,
                            isStart,
                            isEnd, isMargin, j, color_2,
                            listImage[i].default_alpha, listImage[i].watch_video, listImage[i].total_file
                        )
                    )
                }

            }
            listBackgroundData.add(
                DetailSky(
                    listImage[i].name_folder,
                    listImage[i].name_en,
                    listImage[i].name_vi,
                    list
                )
            )

            if (i == listImage.size - 1) {
                // Delivered once, after the last folder. It is a copy, so the next clear of
                // listBackgroundData leaves the caller's list intact.
                onLoadDataSuccess.invoke(ArrayList(listBackgroundData))
            }
        }
    }

    private fun getLinkBackground(folder: String, name: String): String {
        // %2F is an encoded slash. With startLink A, folderData r, folder f and name 2, this gives
        // Ar%2Ff%2F2.jpg followed by endLink.
        return startLink + folderData + "%2F" + folder + "%2F" + name + ".jpg" + endLink
    }

    private fun getLinkThumbBackground(folder: String, name: String): String {
        return startLink + folderData + "%2F" + folder + "%2Ficon%2F" + name + ".jpg" + endLink
    }
}
