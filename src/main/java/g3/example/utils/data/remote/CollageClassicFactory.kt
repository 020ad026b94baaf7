/*
 * Supplies collage background data to a callback, preferring a Hawk cache and refreshing it from a
 * remote JSON endpoint according to a counter kept in SharedPreferences. checkCacheSky is the
 * entry point. It emits the cached list if there is one, and it starts loadDataSky when the
 * counter is at its minimum or has reached the limit. A successful load replaces the list with the
 * single fetched item, resets the counter, writes the cache and emits again, so one check can
 * reach the callback twice.
 */
package g3.example.utils.data.remote

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import com.orhanobut.hawk.Hawk

import g3.example.utils.data.api.FilterClient
import g3.example.utils.data.api.TheDBInterface
import g3.example.utils.entities.DataListBackgroundClassic

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class CollageClassicFactory(
    private val folderCacheName: String,
    private val cacheTimeFolder: String,
    private val context: Context,
    private val onLoadDataSuccess: (ArrayList<DataListBackgroundClassic>) -> Unit
) {

    private val urlApiDiscovery =
        "https://firebasestorage.googleapis.com/v0/b/example-project.example/o/"

    private val parameterNameDiscovery =
        "API%2Fbackground_tile_for_collage_classic.json?alt=media&token=YOUR_DOWNLOAD_TOKEN"

    /**
     * This init block runs before the property initialisers below it, so Hawk is ready when
     * listCache reads from it.
     */
    init {
        Hawk.init(context).build()
    }

    private val apiService: TheDBInterface =
        FilterClient.getClient(urlApiDiscovery)

    private var endLink = ""

    private val compositeDisposable = CompositeDisposable()

    private var startLink = ""

    private var folderData = ""

    private val listData = ArrayList<DataListBackgroundClassic>()
    /**
     * The cache is read once at construction, and later fetches write the cache without updating
     * this list, so this instance keeps serving the copy it started with.
     */
    private val listCache = Hawk.get(folderCacheName, ArrayList<DataListBackgroundClassic>())

    /**
     * The counter rises by one each time the cache is served. A network reload happens at 0
     * (nothing cached yet) or at or above LIMIT_TIME. After a successful load it resets to 0, so the
     * sequence is 0, 1, …, 10, then a reload.
     */
    fun checkCacheSky() {
        if (listCache.size > 0) {
            setTime(context, getTime(context)!! + 1)

            onDataBackground(listCache)
        }

        // With an empty cache the counter is never bumped, so it stays 0 and every check refetches
        // until a load succeeds.
        if (getTime(context)!! >= LIMIT_TIME || getTime(context) == MIN_TIME) {
            loadDataSky()
        }
    }

    private fun loadDataSky() {

        val single = apiService
            .getShapeSky(parameterNameDiscovery)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        compositeDisposable.add(
            single.subscribe(
                { data ->

                    listData.clear()
                    listData.add(data)
                    // This runs only on success, and the error handler does nothing, so after a
                    // failure the counter stays at or above the limit and the next check tries
                    // again.
                    setTime(context, 0)
                    Hawk.put(folderCacheName, listData)
                    onDataBackground(listData)

                }, {


                }
            )
        )
    }

    private fun onDataBackground(listData: ArrayList<DataListBackgroundClassic>) {
        // Indexing element 0 needs a non-empty list; both callers pass either a cache with size
        // above 0 or a list that was just given one item.
        Log.d("LOC_VP", "DataShapeFilter = ${listData[0].startLink}")
        onLoadDataSuccess(listData)
    }

    private fun getTime(context: Context): Int? {
        val prefs = context.getSharedPreferences(cacheTimeFolder, Context.MODE_PRIVATE)
        // The preference file name and the key are both cacheTimeFolder, and a missing key reads
        // as 0, which equals MIN_TIME.
        return prefs.getInt(cacheTimeFolder, 0)
    }

    private fun setTime(context: Context, time: Int) {
        val editor: SharedPreferences.Editor =
            context.getSharedPreferences(cacheTimeFolder, Context.MODE_PRIVATE).edit()
        editor.putInt(cacheTimeFolder, time)
        editor.apply()
    }

    private fun getMode(text: String): ArrayList<String> {
        val rawData = ArrayList<String>()
        // Splitting on every comma keeps empty pieces, so "x,,y" gives "x", "" and "y".
        for (str in text.split(",")) {
            rawData.add(str)
        }

        return rawData
    }

    private fun getLinkBackground(
        folder: String,
        name: String
    ): String {
        // startLink, folderData and endLink stay empty in this class, so folder "a" and name "b"
        // give "%2Fa%2Fb.jpg".
        return "$startLink$folderData%2F$folder%2F$name.jpg$endLink"
    }

    private fun getLinkThumbBackground(
        folder: String,
        name: String
    ): String {
        return "$startLink$folderData%2F$folder%2Ficon%2F$name.jpg$endLink"
    }

    companion object {
        const val LIMIT_TIME = 10
        const val MIN_TIME = 0
    }


}
