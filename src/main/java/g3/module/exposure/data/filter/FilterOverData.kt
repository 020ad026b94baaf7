/*
 * Loads filter entries from a Hawk cache or a remote API and turns them into background data for
 * the UI. `checkCache` is the entry point. If a cached response exists, it delivers that response
 * at once and raises a launch counter kept in SharedPreferences. A network fetch runs only when
 * that counter reads 0 or 10. `loadData` replaces the links and the entry list, delivers the
 * result, then stores the response in Hawk and resets the counter. Each delivery goes through
 * `onDataBackground`, which writes to `UtilView.lisDataFilterBG` and then calls
 * `onLoadDataSuccess`.
 */
package g3.module.exposure.data.filter

import android.content.Context

import com.orhanobut.hawk.Hawk

import g3.lib.doubleexposure.data.entities.BackgroundData
import g3.lib.doubleexposure.data.entities.BgImage
import g3.lib.doubleexposure.data.entities.DataFilter
import g3.lib.doubleexposure.data.entities.DataFilterResponse
import g3.lib.doubleexposure.data.remote.api.BrushClient
import g3.module.exposure.utils.UtilView

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class FilterOverData constructor(api: String, private val context: Context, private val compositeDisposable: CompositeDisposable, private val onLoadDataSuccess: (ArrayList<BackgroundData>) -> Unit) {

    private val apiService = BrushClient.getClient(api)

    private val listBackground: ArrayList<DataFilter> = arrayListOf()
    private val listBackgroundData: ArrayList<BackgroundData> = arrayListOf()

    private var endLink = ""
    private var startLink = ""

    private val listData: ArrayList<DataFilterResponse> = arrayListOf()
    /**
     * Read once at construction, so a response cached later by `loadData` is not seen by this
     * instance's `checkCache`.
     */
    private var listCache = Hawk.get("folder_api_filter", arrayListOf<DataFilterResponse>())

    fun checkCache() {
        if (listCache.size > 0) {
            // With a cache present, a stored counter of 0 becomes 1 and skips the fetch, while a
            // stored 9 becomes 10 and triggers it. Without a cache the counter stays 0, so every
            // call fetches.
            setTime(context, getTime(context)!! + 1)

            listBackground.clear()

            listBackground.addAll(listCache[0].dataList)

            endLink = listCache[0].end_link
            startLink = listCache[0].start_link

            onDataBackground(listBackground)
        }
        if (getTime(context) == 10 || getTime(context) == 0) {
            //Calling JSON
            loadData()
        }
    }

    /**
     * `getInt` falls back to 0, so the result is never null in practice and the `!!` above cannot
     * throw.
     */
    private fun getTime(context: Context): Int? {
        return context.getSharedPreferences("CACHE_TIME_FILTER_DOUBLE_EXPOSURE", Context.MODE_PRIVATE)
                .getInt("KEY_TIME_FILTER_DOUBLE_EXPOSURE", 0)
    }

    private fun setTime(context: Context, time: Int) {
        val sharedPreferences = context.getSharedPreferences("CACHE_TIME_FILTER_DOUBLE_EXPOSURE", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putInt("KEY_TIME_FILTER_DOUBLE_EXPOSURE", time)
        editor.apply()
    }

    private fun loadData() {
        // There is no `observeOn`, so the success and error handlers, including
        // `onLoadDataSuccess`, run on an IO scheduler thread.
        compositeDisposable.add(apiService.allFilter
                .subscribeOn(Schedulers.io())
                .subscribe({ trendingImageResponse ->
                    listData.clear()
                    endLink = trendingImageResponse.end_link
                    startLink = trendingImageResponse.start_link

                    listBackground.clear()

                    listBackground.addAll(trendingImageResponse.dataList)

                    onDataBackground(listBackground)

                    //Cache
                    listData.add(trendingImageResponse)
                    // The counter is reset only after delivery, so the next nine cache hits skip
                    // the network.
                    setTime(context, 0)
                    Hawk.put("folder_api_filter", listData)
                }) {
                    // Load errors are not reported; the counter restarts so that a later run fetches again
                    setTime(context, 0)
                })
    }

    private fun onDataBackground(listFilterData: ArrayList<DataFilter>) {
        val list: ArrayList<BgImage> = arrayListOf()

        listBackgroundData.clear()

        // Every entry becomes one `BgImage`, and the same icon URL fills both link fields.
        for (i in 0 until listFilterData.size) {
            list.add(BgImage(getLinkBackground(listFilterData[i].name_filter),
                    getLinkBackground(listFilterData[i].name_filter),
                    listFilterData[i].name_filter, 0, false, 0))
            // All images are grouped into a single `BackgroundData` named after the last entry.
            // With 3 entries, the one group holds 3 images and takes the third entry's names. An
            // empty list produces nothing and skips the callback.
            if (i == listFilterData.size - 1) {
                listBackgroundData.add(BackgroundData(listFilterData[i].name_filter, list, listFilterData[i].nameEn, listFilterData[i].nameVi))

                UtilView.lisDataFilterBG.clear()
                UtilView.lisDataFilterBG.addAll(listBackgroundData)

                onLoadDataSuccess.invoke(listBackgroundData)
            }
        }
    }

    private fun getLinkBackground(name: String): String {
        return "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET.appspot.com/o/IconFilter%2F" + name + ".png?alt=media&token=" + "YOUR_DOWNLOAD_TOKEN"
    }
}
