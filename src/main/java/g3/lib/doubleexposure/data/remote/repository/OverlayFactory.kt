/*
 * Turns a list of folder descriptions into groups of image and thumbnail links, served from a Hawk
 * cache when one exists and refreshed from the network, and passes the finished groups to
 * onLoadDataSuccess. checkCache is the entry point: it replays the first cached response, advances
 * a load counter kept in SharedPreferences, and calls loadData when the counter is 0 or at least
 * 10. loadData fetches on an io thread, resets the counter and caches the response.
 * onDataBackground builds links from startLink, folder_data and endLink, so those must be set
 * before it runs.
 */
package g3.lib.doubleexposure.data.remote.repository

import android.content.Context
import android.content.SharedPreferences
import com.orhanobut.hawk.Hawk
import g3.lib.doubleexposure.data.entities.BackgroundData
import g3.lib.doubleexposure.data.entities.BgImage
import g3.lib.doubleexposure.data.entities.DataDetail
import g3.lib.doubleexposure.data.entities.DataResponse
import g3.lib.doubleexposure.data.remote.api.BrushClient
import g3.lib.doubleexposure.data.remote.api.TheBrushDBInterface
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class OverlayFactory(
    api: String,
    private val folder_data: String,
    private val context: Context,
    private val compositeDisposable: CompositeDisposable,
    private val onLoadDataSuccess: (ArrayList<BackgroundData>) -> Unit,

) {
    private var apiService: TheBrushDBInterface
    private var listBackground = ArrayList<DataDetail>()
    private var listBackgroundData = ArrayList<BackgroundData>()
    private var endLink = ""
    private var startLink = ""
    private var listData = ArrayList<DataResponse>()
    private var listCache: ArrayList<DataResponse> ?=null


    init {
        // The empty-list default means checkCache finds nothing to replay on first run.
        listCache = Hawk.get("folder_api", ArrayList<DataResponse>())
        apiService = BrushClient.getClient(api)
    }

    fun checkCache() {
        if (listCache!!.size > 0) {
            // Counts loads served from the cache; a value of 9 becomes 10 here, which makes the
            // check below fetch again.
            setTime(context, getTime(context)!! + 1)
            listBackground.clear()
            listBackground.addAll(listCache!![0].dataList)
            endLink = listCache!![0].end_link
            startLink = listCache!![0].start_link
            onDataBackground(listBackground)
        }
        // Refresh from the network on first use and every tenth cached load
        if ((getTime(context) != null && getTime(context)!! >= 10) || (getTime(context) != null && getTime(
                context
            ) == 0)
        ) {
            loadData()
        }
    }

    private fun getTime(context: Context): Int? {
        val preferences: SharedPreferences =
            context.getSharedPreferences("cache_time_double_exposure", Context.MODE_PRIVATE)
        // An unset counter reads as 0, so a fresh install always fetches.
        return preferences.getInt("key_time_double_exposure", 0)
    }

    private fun setTime(context: Context, time: Int) {
        val preferences: SharedPreferences =
            context.getSharedPreferences("cache_time_double_exposure", Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = preferences.edit()
        editor.putInt("key_time_double_exposure", time)
        editor.apply()
    }

    private fun loadData() {
        // No observeOn is applied, so the success block and onLoadDataSuccess run on an io
        // scheduler thread; errors are dropped and the cached data stays.
        compositeDisposable.add(
            apiService.getOverlayFolders()!!.subscribeOn(Schedulers.io()).subscribe(

                { response: DataResponse ->
                    listData.clear()
                    endLink = response.end_link
                    startLink = response.start_link
                    listBackground.clear()
                    listBackground.addAll(response.dataList)
                    onDataBackground(listBackground)
                    listData.add(response)
                    // After a reset, the next nine checkCache calls use only the cache and the
                    // tenth also fetches.
                    setTime(context, 0)
                    // Only one response is stored, which is why checkCache reads index 0.
                    Hawk.put("folder_api", listData)

                },
                { _: Throwable ->

                },
            )
        )
    }

    private fun onDataBackground(listBg: ArrayList<DataDetail>) {
        // A new list each time leaves lists already handed to the callback unchanged.
        listBackgroundData = ArrayList()
        for (i in listBg.indices) {
            val listBackgroundImage = ArrayList<BgImage>()
            // Runs k from 0 to total and skips 0, so total 3 gives images 1, 2 and 3.
            for (k in 0 until listBg[i].total + 1) {
                if (k > 0) {
                    listBackgroundImage.add(
                        BgImage(getLinkBackground(listBg.get(i).nameFolder, k.toString()),
                            getLinkThumbBackground(listBg.get(i).nameFolder, k.toString()), listBg.get(i).nameFolder, listBg.get(i).default_alpha,listBg.get(i).watch_video, listBg.get(i).total))
                }

            }

            listBackgroundData.add(
                BackgroundData(listBg.get(i).nameFolder, listBackgroundImage,  listBg[i].nameEn,  listBg[i].nameVi)
            )

            // The callback fires once, after the last folder; an empty folder list never fires it.
            if (i == listBg.size - 1) {
                onLoadDataSuccess(listBackgroundData)
            }

        }
    }

    private fun getLinkBackground(folder: String, name: String): String {
        // %2F is an encoded slash; with folder "f" and name "2" the middle part is
        // folder_data%2Ff%2F2.jpg.
        return startLink + folder_data + "%2F" + folder + "%2F" + name + ".jpg" + endLink
    }

    private fun getLinkThumbBackground(folder: String, name: String): String {
        // Same as the full image link but with an extra thumb segment before the file name.
        return startLink + folder_data + "%2F" + folder + "%2Fthumb%2F" + name + ".jpg" + endLink
    }
}
