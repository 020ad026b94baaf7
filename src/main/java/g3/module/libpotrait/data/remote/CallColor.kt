/*
 * checkCache chooses between a network fetch and the cached copy by using a counter stored in Hawk
 * under cacheTimeFolder. loadData fetches on Schedulers.io and stores the raw JSON under
 * folderCacheName. getColorData parses the JSON and hands the swatches to onLoadDataSuccess. The
 * subscription goes into the supplied CompositeDisposable. There is no observeOn, so after a fetch
 * the callback runs on an io thread, while on the cache path it runs on the caller's thread.
 */
package g3.module.libpotrait.data.remote

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.orhanobut.hawk.Hawk
import g3.module.libpotrait.data.entities.ColorData
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads define_color_portrait.json ({"listColor": a list of ColorData}) from urlApi + parameterName, or
 * its cached copy, and hands the swatches to onLoadDataSuccess.
 */
class CallColor(
    private val urlApi: String,
    private val parameterName: String,
    private val folderCacheName: String,
    private val cacheTimeFolder: String,
    private val context: Context,
    private val compositeDisposable: CompositeDisposable,
    private val onLoadDataSuccess: (ArrayList<ColorData>) -> Unit
) {
    fun checkCache() {
        // As in the other loaders: a count of 0 or 10 reloads, anything else serves the cache.
        val cache = Hawk.get<String>(folderCacheName)
        // Trace with a cache present: a count of 0 fetches and success sets it to 1; counts 1 to 9
        // read the cache and step up to 10; 10 fetches again. That gives one fetch per ten calls.
        if (cache == null || getTimeCacheFolder() == CallPortrait.LIMIT_TIME || getTimeCacheFolder() == CallPortrait.MIN_TIME) {
            setTimeCacheFolder(0)
            loadData()
        } else {
            setTimeCacheFolder(getTimeCacheFolder() + 1)
            getColorData(cache)
        }
    }

    private fun loadData() {
        compositeDisposable.add(Single.fromCallable { getString(urlApi + parameterName) }
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                setTimeCacheFolder(getTimeCacheFolder() + 1)
                Hawk.put(folderCacheName, response)
                getColorData(response)
            }) {
                // When the fetch fails, the last stored JSON is used. With none stored,
                // onLoadDataSuccess is not called, and because the counter stays 0, the next
                // checkCache fetches again.
                val cached = Hawk.get<String>(folderCacheName)
                if (cached != null) getColorData(cached)
            })
    }

    private fun getColorData(json: String) {
        val list = ArrayList<ColorData>()
        val gson = Gson()
        // Expects a top-level object whose listColor is an array; Gson maps each element to
        // ColorData by field name.
        for (item in JsonParser.parseString(json).asJsonObject.getAsJsonArray("listColor")) {
            list.add(gson.fromJson(item, ColorData::class.java))
        }
        onLoadDataSuccess.invoke(list)
    }

    private fun getTimeCacheFolder(): Int {
        // A missing counter reads as 0, which forces a fetch.
        return Hawk.get(cacheTimeFolder, 0)
    }

    private fun setTimeCacheFolder(time: Int) {
        Hawk.put(cacheTimeFolder, time)
    }
}
