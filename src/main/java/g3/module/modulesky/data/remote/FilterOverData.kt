/*
 * Loads sky filter definitions from a remote service or from a Hawk cache, and hands
 * onLoadDataSuccess a single group that holds one image entry per filter. checkCache replays the
 * cached response first and raises a call counter kept in SharedPreferences. It then fetches from
 * the network when that counter is 0 or at least 10. Both paths copy the response's filters into
 * listBackground and its link fields before calling onDataBackground, which builds the group.
 */
package g3.module.modulesky.data.remote

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.orhanobut.hawk.Hawk
import g3.module.modulesky.data.api.BrushClient
import g3.module.modulesky.data.api.TheBrushDBInterface
import g3.module.modulesky.data.entities.filterGpu.BackgroundDataSky
import g3.module.modulesky.data.entities.filterGpu.BgImageSkyFilter
import g3.module.modulesky.data.entities.filterGpu.DataFilterResponse
import g3.module.modulesky.data.entities.filterGpu.DataFilterSky
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class FilterOverData(
    urlApi: String,
    private val parameterName: String,
    private val folderCacheName: String,
    private val cacheTimeFolder: String,
    private val context: Context,
    private val compositeDisposable: CompositeDisposable,
    private val onLoadDataSuccess: ((ArrayList<BackgroundDataSky>) -> Unit)
) {
    private val apiService: TheBrushDBInterface =
        BrushClient.getClient(urlApi)
    private val listBackground: ArrayList<DataFilterSky> =
        ArrayList<DataFilterSky>()
    private val listBackgroundData: ArrayList<BackgroundDataSky> =
        ArrayList<BackgroundDataSky>()
    private var endLink = ""
    private var startLink = ""
    private val listData: ArrayList<DataFilterResponse> =
        ArrayList<DataFilterResponse>()
    private val listCache: ArrayList<DataFilterResponse>


    companion object {
        const val MIN_TIME = 0
        const val LIMIT_TIME = 10
    }

    init {
        // Called without Hawk.init, so Hawk has to be initialized before construction. The list is
        // read only once, so later saves do not update it.
        listCache = Hawk.get(folderCacheName, ArrayList())
    }

    @SuppressLint("CheckResult")
    fun checkCache() {
        if (listCache.size > 0) {
            // The counter rises on every call that finds a cache.
            setTime(context, getTime(context)!! + 1)
            listBackground.clear()
            listBackground.addAll(listCache[0].dataList)
            endLink = listCache[0].end_link
            startLink = listCache[0].start_link
            onDataBackground(listBackground)

        }
        // Same rule: refresh when the counter is exactly 0 or has reached 10.
        if (getTime(context)!! >= LIMIT_TIME || getTime(context) == MIN_TIME) {
            loadData()
        }
    }


    private fun getTime(context: Context): Int? {
        val shared = context.getSharedPreferences(cacheTimeFolder, Context.MODE_PRIVATE)
        return shared.getInt(cacheTimeFolder, 0)
    }

    private fun setTime(context: Context, time: Int) {
        val editor: SharedPreferences.Editor =
            context.getSharedPreferences(cacheTimeFolder, Context.MODE_PRIVATE).edit()
        editor.putInt(cacheTimeFolder, time)
        editor.apply()
    }

    @SuppressLint("CheckResult")
    private fun loadData() {
        compositeDisposable.add(
            apiService.getFilter(parameterName)
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    listData.clear()
                    endLink = response.end_link
                    startLink = response.start_link
                    listBackground.clear()
                    listBackground.addAll(response.dataList)
                    onDataBackground(listBackground)
                    listData.add(response)
                    setTime(context, MIN_TIME)
                    // Keeps only the latest response, replacing whatever was cached before.
                    Hawk.put(folderCacheName, listData)
                }, {

                })
        )
    }

    private fun onDataBackground(listFilterData: ArrayList<DataFilterSky>) {
        // One entry is added per filter, and both link fields get the same URL.
        val list = ArrayList<BgImageSkyFilter>()
        listBackgroundData.clear()
        val size = listFilterData.size
        for (i in 0 until size) {
            list.add(
                BgImageSkyFilter(
                    getLinkBackground(listFilterData[i].name_filter),
                    getLinkBackground(listFilterData[i].name_filter), listFilterData[i].name_filter
                )
            )
            // Only the last filter adds a group, named after that filter and holding every entry;
            // an empty list delivers nothing.
            if (i == listFilterData.size - 1) {
                listBackgroundData.add(
                    BackgroundDataSky(
                        listFilterData[i].name_filter,
                        listFilterData[i].nameEn,
                        listFilterData[i].nameVi,
                        list
                    )
                )
                // Passes the field itself, which the next conversion clears and refills.
                onLoadDataSuccess.invoke(listBackgroundData)
            }
        }
    }

    private fun getLinkBackground(name: String): String {
        // The filter name is inserted as the file name of a .png link under a fixed folder.
        return "https://firebasestorage.googleapis.com/v0/b/sample-bucket.example/o/IconFilter%2F" + name + ".png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
    }
}
