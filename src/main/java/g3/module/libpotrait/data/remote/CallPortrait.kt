/*
 * Uses the same counter scheme as CallColor, which reads its bounds from here. It differs in
 * parsing: the JSON gives a link prefix, a suffix, a folder and a count, and the frame links are
 * built from these. The file also holds getString, the blocking HTTP GET that both loaders run on
 * the io scheduler.
 */
package g3.module.libpotrait.data.remote

import android.content.Context
import com.google.gson.JsonParser
import com.orhanobut.hawk.Hawk
import g3.module.libpotrait.data.entities.DataPortraitDetail
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Loads portrait.json (start_link, end_link, root_folder, total_file) from urlApi + parameterName,
 * or its cached copy, and hands the frame links 1..total_file to onLoadDataSuccess.
 */
class CallPortrait(
    private val urlApi: String,
    private val parameterName: String,
    private val folderCacheName: String,
    private val cacheTimeFolder: String,
    private val context: Context,
    private val compositeDisposable: CompositeDisposable,
    private val onLoadDataSuccess: (ArrayList<DataPortraitDetail>) -> Unit
) {
    /**
     * The counter bounds: 0 forces a fetch, and 10 ends a run of cache reads.
     */
    companion object {
        const val MIN_TIME = 0
        const val LIMIT_TIME = 10
    }

    fun checkCache() {
        // As in the other loaders: a count of 0 or 10 reloads, anything else serves the cache.
        val cache = Hawk.get<String>(folderCacheName)
        if (cache == null || getTimeCacheFolder() == LIMIT_TIME || getTimeCacheFolder() == MIN_TIME) {
            setTimeCacheFolder(0)
            loadData()
        } else {
            setTimeCacheFolder(getTimeCacheFolder() + 1)
            getUriData(cache)
        }
    }

    private fun loadData() {
        compositeDisposable.add(Single.fromCallable { getString(urlApi + parameterName) }
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                setTimeCacheFolder(getTimeCacheFolder() + 1)
                Hawk.put(folderCacheName, response)
                getUriData(response)
            }) {
                val cache = Hawk.get<String>(folderCacheName)
                // A failed fetch leaves the counter unchanged and falls back to the stored JSON,
                // if there is any.
                if (cache != null) getUriData(cache)
            })
    }

    private fun getUriData(json: String) {
        val data = JsonParser.parseString(json).asJsonObject
        val startLink = data.get("start_link").asString
        val endLink = data.get("end_link").asString
        val rootFolder = data.get("root_folder").asString
        val list = ArrayList<DataPortraitDetail>()
        // Links are numbered from 1; a total_file of 3 gives three entries, while 0 gives an empty
        // list that is still passed on. "%2F" is an encoded slash, so for i = 2 the icon link is
        // start_link + root_folder + "%2Ficon%2F2.png" + end_link.
        for (i in 1..data.get("total_file").asInt) {
            list.add(
                DataPortraitDetail(
                    "$startLink$rootFolder%2Ficon%2F$i.png$endLink",
                    "$startLink$rootFolder%2F$i.png$endLink"
                )
            )
        }
        onLoadDataSuccess.invoke(list)
    }

    private fun getTimeCacheFolder(): Int {
        return Hawk.get(cacheTimeFolder, 0)
    }

    private fun setTimeCacheFolder(time: Int) {
        Hawk.put(cacheTimeFolder, time)
    }
}

internal fun getString(url: String): String {
    // execute blocks the calling thread, so this must run off the main thread. use closes the
    // response once the body has been read into a String.
    OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
        return response.body()!!.string()
    }
}
