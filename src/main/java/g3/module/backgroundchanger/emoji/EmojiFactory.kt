/*
 * Builds a list of emoji thumbnail and background URLs from an API response, reusing a Hawk-cached
 * copy when one exists. checkCache keeps a use counter in SharedPreferences under cacheTimeFolder.
 * With a cache present, it bumps the counter and emits URLs from the cache. When the counter
 * equals MIN_TIME or LIMIT_TIME, it also fetches fresh data on the io scheduler and handles the
 * result on the main thread, where the response replaces the cache, resets the counter and is
 * passed through getUriData to onLoadDataSuccess.
 */
package g3.module.backgroundchanger.emoji

import android.content.Context
import com.orhanobut.hawk.Hawk
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class EmojiFactory(
    urlApi: String,
    private val parameterName: String,
    private val folderCacheName: String,
    private val cacheTimeFolder: String,
    private val context: Context,
    private val compositeDisposable: CompositeDisposable,
    private val onLoadDataSuccess: (ArrayList<DataDetailEmoji>) -> Unit
) {

    var MIN_TIME = 0
        private set
    val LIMIT_TIME = 10

    private val apiService: TheEmojiDBInterface

    private var endLink: String? = ""
    private var startLink: String? = ""
    private var folderData: String? = ""
    private val listData = ArrayList<DataResponseEmoji>()
    private val listDataDetail = ArrayList<DataDetailEmoji>()

    private val listCache: ArrayList<DataResponseEmoji>

    /**
     * Hawk must be initialised before Hawk.get reads the cached list on the next lines.
     */
    init {
        Hawk.init(context).build()
        this.apiService = EmojiClient.getClient(urlApi)
        this.listCache = Hawk.get(folderCacheName, ArrayList())
    }

    fun checkCache() {
        if (listCache.size > 0) {
            val cacheTIme = getTime(context)
            setTime(context, cacheTIme!! + 1)
            this.endLink = listCache[0].end_link
            this.startLink = listCache[0].start_link
            this.folderData = listCache[0].root_folder
            getUriData(listCache)
        }

        // Example: a counter of 9 becomes 10 in the block above, matches LIMIT_TIME and triggers a
        // fetch; with an empty cache the counter stays 0 and fetching happens every time.
        if (getTime(context)!! >= LIMIT_TIME || getTime(context) == MIN_TIME) {
            this.loadData()
        }
    }

    private fun loadData() {
        val single = this.apiService.getPopular(this.parameterName).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        compositeDisposable.add(
            single.subscribe(
                { result ->
                    listData.clear()
                    this.endLink = result.end_link
                    this.startLink = result.start_link
                    this.folderData = result.root_folder

                    listData.add(result)
                    // Resetting to 0 restarts the count toward LIMIT_TIME for later checkCache
                    // calls.
                    setTime(context, MIN_TIME)
                    Hawk.put(folderCacheName, listData)
                    getUriData(listData)
                },
                {
                    // Load errors are ignored.
                })
        )
    }

    private fun getUriData(listData: ArrayList<DataResponseEmoji>) {
        listDataDetail.clear()
        // Index 0 adds nothing, so a total_emoji of 3 adds entries 1, 2 and 3, and the callback
        // fires once, at i == 3.
        for (i in 0 until (listData[0].total_emoji + 1)) {
            if (i > 0) {
                val thumb = getLinkIcon(i.toString())
                val background = getLinkFramer(i.toString())

                listDataDetail.add(DataDetailEmoji(thumb, background, null))
            }

            if (i == listData[0].total_emoji) onLoadDataSuccess(listDataDetail)
        }
    }

    private fun getTime(context: Context): Int? {
        val prefs = context.getSharedPreferences(
            cacheTimeFolder, Context.MODE_PRIVATE
        )
        return prefs.getInt(cacheTimeFolder, 0)
    }

    private fun getLinkFramer(name: String): String {
        val key = "EmojiBackground%2F$name.png"
        // The URL is the prefix, the %2F-encoded object path and the suffix joined with no
        // separators.
        return "$startLink$key$endLink"
    }

    private fun getLinkIcon(name: String): String {
        val key = "EmojiBackground%2Ficon%2F$name.png"
        return "$startLink$key$endLink"
    }

    private fun setTime(context: Context, timeDebug: Int) {
        val edt =
            context.getSharedPreferences(cacheTimeFolder, Context.MODE_PRIVATE)
                .edit()
        edt.putInt(cacheTimeFolder, timeDebug)
        edt.apply()
    }
}
