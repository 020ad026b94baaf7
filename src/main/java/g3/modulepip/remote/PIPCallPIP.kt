/*
 * Fetches a PIP frame catalogue and expands it into icon, frame and mask URL triples for items
 * 1..total, which are passed to onLoadDataSuccess. checkCache uses a counter kept in Hawk to
 * choose between a network load and the Hawk-cached response. loadData stores each successful
 * response and falls back to the cache on error. The class does not initialize Hawk itself.
 */
package g3.modulepip.remote

import com.orhanobut.hawk.Hawk
import g3.modulepip.api.PIPBrushClient
import g3.modulepip.api.PIPTheBrushDBInterface
import g3.modulepip.entities.PIPDataPIP
import g3.modulepip.entities.PIPDataResponsePIP
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class PIPCallPIP(
    urlApi : String,
    private val parameterName: String,
    private val folderCacheName: String,
    private val cacheTimeFolder: String,
    private val compositeDisposable: CompositeDisposable,
    private val onLoadDataSuccess: (ArrayList<PIPDataPIP>) -> Unit
) {
    private val apiService : PIPTheBrushDBInterface = PIPBrushClient.getClient(urlApi)
    /**
     * A getter, so each access reads Hawk again; it is null when nothing is stored.
     */
    private val listCache get() = Hawk.get<PIPDataResponsePIP>(folderCacheName)
    private var listDataSuccess = ArrayList<PIPDataPIP>()
    companion object{
        const val MIN_TIME = 0
        const val LIMIT_TIME = 10
    }

    fun checkCache() {
        // Trace: at 0 the counter is reset and a load runs, and success sets it to 1; the
        // following checks move it from 1 up to 10 while using the cache; at 10 it reloads; a
        // failed load leaves it at 0, so the next check loads again.
        if (getTimeCacheFolder() == LIMIT_TIME || getTimeCacheFolder() == MIN_TIME) {
            setTimeCacheFolder(0)
            loadData()
        } else {
            setTimeCacheFolder(getTimeCacheFolder()!! + 1)
            getUriData(listCache)
        }
    }

    private fun loadData() {
        val single = apiService.getPip(parameterName).subscribeOn(Schedulers.io())
        compositeDisposable.add(single.subscribe({ response ->
            getTimeCacheFolder()?.plus(1)?.let { setTimeCacheFolder(it) }
            Hawk.put(folderCacheName,response)
            getUriData(response)
        }) {
            // A failed refresh falls back to the cached list, when there is one.
            listCache?.let { getUriData(it) }
        })
    }

    private fun getUriData(data : PIPDataResponsePIP) {
        // A fresh list on each call, so lists already delivered are not changed.
        listDataSuccess = ArrayList()
        // Covers 1..total, so a total of 3 gives positions 1, 2 and 3; a total of 0 still invokes
        // the callback, with an empty list.
        for( i in 1 until data.total + 1){
            val item= PIPDataPIP(
                getLinkIcon(data,i),
                getLinkPIPOrigin(data,i),
                getLinkPIPMask(data,i)
            )
            listDataSuccess.add(item)
        }
        onLoadDataSuccess.invoke(listDataSuccess)
    }

    private fun getLinkIcon(data : PIPDataResponsePIP, position : Int): String {
        return "${data.start_link}${data.root_folder}%2F${data.folder_icon}%2F$position.${data.type_icon}${data.end_link}"
    }

    private fun getLinkPIPOrigin(data : PIPDataResponsePIP, position : Int): String {
        return "${data.start_link}${data.root_folder}%2F${data.folder_frame}%2F${position}_frame.${data.type_frame}${data.end_link}"
    }
    private fun getLinkPIPMask(data : PIPDataResponsePIP, position : Int): String {
        // Frame and mask share folder_frame and type_frame and differ only in suffix, for example
        // "2_frame" and "2_mask".
        return "${data.start_link}${data.root_folder}%2F${data.folder_frame}%2F${position}_mask.${data.type_frame}${data.end_link}"
    }

    private fun getTimeCacheFolder(): Int? {
        return Hawk.get(cacheTimeFolder, 0)
    }

    private fun setTimeCacheFolder(time: Int) {
        Hawk.put(cacheTimeFolder, time)
    }
}
