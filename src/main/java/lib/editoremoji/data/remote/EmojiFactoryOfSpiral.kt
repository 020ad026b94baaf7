/*
 * Shows a list of emoji background images, taken either from a local cache or from a JSON
 * endpoint. checkCache first replays the stored response, then decides from a use counter in
 * SharedPreferences whether to fetch again. Each fetched or cached response sets three path
 * fields, startLink, endLink and folderData, that the link builders read. getUriData then turns
 * the emoji count into numbered icon and frame URLs and hands them to onLoadDataSuccess. A
 * successful fetch overwrites the Hawk cache and resets the counter to 0.
 */
package lib.editoremoji.data.remote

import android.content.Context

import com.orhanobut.hawk.Hawk

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import lib.editoremoji.data.api.EmojiClient
import lib.editoremoji.data.api.TheEmojiDBInterface
import lib.editoremoji.data.entities.DataDetailEmojiOfSpiral
import lib.editoremoji.data.entities.DataResponseEmojiOfSpiral

class EmojiFactoryOfSpiral(
    urlApi: String,
    private val parameterName: String,
    private val folderCacheName: String,
    private val cacheTimeFolder: String,
    private val context: Context,
    private val compositeDisposable: CompositeDisposable,
    private val onLoadDataSuccess: (ArrayList<DataDetailEmojiOfSpiral>) -> Unit
) {
    /**
     * Built from the base URL passed in; getPopular later takes parameterName as its request path.
     */
    private val apiService: TheEmojiDBInterface = EmojiClient.getClient(urlApi)

    val MIN_TIME = 0
    val LIMIT_TIME = 10

    private var endLink = ""
    private var startLink = ""
    private var folderData = ""

    private val listData = ArrayList<DataResponseEmojiOfSpiral>()
    private val listDataDetail = ArrayList<DataDetailEmojiOfSpiral>()

    /**
     * Property initializers and init blocks run in declaration order, so Hawk is initialized here
     * before listCache below reads from it.
     */
    init {
        Hawk.init(context).build()
    }

    private val listCache: ArrayList<DataResponseEmojiOfSpiral> =
        Hawk.get(folderCacheName, ArrayList())

    fun checkCache() {
        // Each use of the cache bumps a counter; the API is queried when the counter is reset or hits the limit
        if (listCache.size > 0) {
            // Worked example: with the counter at 9, it becomes 10 here, the cached list is shown,
            // and the check below also starts a fetch.
            setTime(context, getTime(context)!! + 1)
            endLink = listCache[0].end_link
            startLink = listCache[0].start_link
            folderData = listCache[0].root_folder
            getUriData(listCache)
        }
        // With an empty cache the counter is not bumped, so a stored 0 leads straight to a fetch.
        // With a cache present, a counter of 0 becomes 1 above and no fetch is made.
        if (getTime(context)!! >= LIMIT_TIME || getTime(context) == MIN_TIME)
            loadData()
    }

    /**
     * The error handler is empty, so on failure the cache, the counter and the shown list all stay
     * as they were.
     */
    private fun loadData() {
        compositeDisposable.add(
            apiService.getPopular(parameterName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ spiral ->
                    listData.clear()
                    endLink = spiral.end_link
                    startLink = spiral.start_link
                    folderData = spiral.root_folder
                    listData.add(spiral)
                    // The counter is reset only once a response has arrived.
                    setTime(context, 0)
                    Hawk.put(folderCacheName, listData)
                    getUriData(listData)
                }, {}))
    }

    private fun getUriData(listData: ArrayList<DataResponseEmojiOfSpiral>) {
        listDataDetail.clear()
        // The range includes both ends and index 0 is skipped, so entries 1 through total_emoji
        // are built; for example, total_emoji 3 gives entries 1, 2 and 3. The callback fires on
        // the last index, so a total of 0 delivers an empty list, and a negative total never calls
        // it.
        for (i in 0..listData[0].total_emoji) {
            if (i > 0) {
                listDataDetail.add(
                    DataDetailEmojiOfSpiral(
                        getLinkIcon(i.toString()),
                        getLinkFramer(i.toString())
                    )
                )
            }
            if (i == listData[0].total_emoji)
                onLoadDataSuccess(listDataDetail)
        }
    }

    /**
     * The preference file name is also used as the key, and a missing value reads as 0.
     */
    private fun getTime(context: Context): Int? {
        val sharedPref = context.getSharedPreferences(
            cacheTimeFolder, Context.MODE_PRIVATE
        )
        return sharedPref.getInt(cacheTimeFolder, 0)
    }

    private fun getLinkFramer(name: String): String {
        // %2F is a URL-encoded slash; for name "3" this gives startLink +
        // "EmojiBackground%2F3.png" + endLink.
        return "${startLink}EmojiBackground%2F${name}.png${endLink}"
    }

    private fun getLinkIcon(name: String): String {
        return "${startLink}EmojiBackground%2Ficon%2F${name}.png${endLink}"
    }

    /**
     * apply() writes in the background, while the in-memory value can be read back at once by
     * getTime.
     */
    private fun setTime(context: Context, time: Int) {
        val sharedPref = context.getSharedPreferences(
            cacheTimeFolder, Context.MODE_PRIVATE
        )
        val editor = sharedPref.edit()
        editor.putInt(cacheTimeFolder, time)
        editor.apply()
    }
}
