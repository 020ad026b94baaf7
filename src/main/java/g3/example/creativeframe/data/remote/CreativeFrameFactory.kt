/*
 * Supplies the frame catalogue to a callback, serving the Hawk-stored copy first and refetching it
 * from the remote API on a schedule kept as a counter in SharedPreferences. checkCacheSky drives
 * loadDataCreate, which fetches on an IO thread and then stores the result, resets the counter and
 * calls back on the main thread. With a cache present, one call can invoke the callback twice:
 * once with stored data and once with fresh data.
 */
package g3.example.creativeframe.data.remote

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.util.Log
import androidx.core.content.edit
import com.orhanobut.hawk.Hawk
import g3.example.creativeframe.data.api.CreativeClient
import g3.example.creativeframe.data.entities.DataCreativeFrame
import g3.example.creativeframe.utils.ConstantCreativeFrame
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class CreativeFrameFactory(
    private val context: Context,
    private val onLoadDataSuccess: (listCategory: ArrayList<DataCreativeFrame>) -> Unit,
) {
    companion object {
        const val LIMIT_TIME = 10
        const val MIN_TIME = 0
    }

    private val compositeDisposable = CompositeDisposable()
    private val lisDataApi = ArrayList<DataCreativeFrame>()
    private val cacheTimeFolder = "CreativeFrameTime"
    private val folderCacheName = "CreativeFrameFolder"
    /**
     * Read once at construction: the list saved by the last successful fetch, or empty when none
     * was saved.
     */
    private val listCache =
        Hawk.get(folderCacheName, ArrayList<DataCreativeFrame>())
    private val apiService = CreativeClient.getClient(
        ConstantCreativeFrame.URL_API_FRAME
    )

    /**
     * With a cache, this bumps the counter and hands over the cache at once, then fetches when the
     * counter reads 0 or 10. Example: 9 becomes 10, so this call fetches; after a fetch the
     * counter is 0, the next call moves it to 1, and the next nine calls reuse the cache. With an
     * empty cache the counter is not advanced, so a stored 0 makes every call fetch.
     */
    fun checkCacheSky() {
        if (listCache.size > 0) {
            setTime(
                context = context,
                getTime(context)!! + 1
            )
            onLoadDataSuccess.invoke(listCache)
        }
        if (getTime(context) == LIMIT_TIME || getTime(context) == MIN_TIME) {
            loadDataCreate()
        }
    }

    /**
     * The preferences file name doubles as the key; an unwritten value reads as 0.
     */
    private fun getTime(
        context: Context
    ): Int? = context.getSharedPreferences(
        cacheTimeFolder, MODE_PRIVATE
    ).getInt(cacheTimeFolder, 0)

    private fun setTime(
        context: Context,
        time: Int
    ) {
        context.getSharedPreferences(
            cacheTimeFolder, MODE_PRIVATE
        ).edit {
            putInt(cacheTimeFolder, time)
        }
    }

    private fun loadDataCreate() {
        compositeDisposable.add(
            apiService.getCreateFrame(
                ConstantCreativeFrame.PARRAME_FRAME
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data->
                    Log.d("loadDataCreate", "size = ${data.listPhotoFrames.size}")
                    // Keeps only the newest response, so the callback always receives exactly one
                    // item.
                    lisDataApi.clear()
                    lisDataApi.add(data)
                    setTime(context, MIN_TIME)
                    // Saved so the next instance picks it up as listCache.
                    Hawk.put(folderCacheName, lisDataApi)
                    onLoadDataSuccess.invoke(lisDataApi )
                }, { error ->
                    Log.e("loadDataCreate", "load failed", error)
                    // Back to MIN_TIME, so the counter does not run past LIMIT_TIME.
                    setTime(context, MIN_TIME)
                })
        )
    }

}
