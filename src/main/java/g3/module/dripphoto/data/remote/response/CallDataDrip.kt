/*
 * Fetches one drip-and-background response from the remote API, turns it into lists of image links
 * and passes them to the two constructor callbacks. checkCache is the entry point. It replays the
 * response stored in Hawk when one exists and, depending on a counter kept by UtilViewDrip, starts
 * loadData, which replaces the stored response and resets the counter to 0. Both paths fill
 * listDrip and listBackground first, because onDataDrip and onDataBackground read index 0 of them
 * and of the response list.
 */
package g3.module.dripphoto.data.remote.response

import android.content.Context
import android.util.Log
import com.orhanobut.hawk.Hawk
import g3.module.dripphoto.data.entities.BackgroundData
import g3.module.dripphoto.data.entities.BackgroundList
import g3.module.dripphoto.data.entities.BgImage
import g3.module.dripphoto.data.entities.DripDetail
import g3.module.dripphoto.data.entities.DripResponse
import g3.module.dripphoto.data.entities.ImageStorage
import g3.module.dripphoto.data.remote.api.BrushClient
import g3.module.dripphoto.data.remote.api.TheBrushDBInterface
import g3.module.dripphoto.utils.UtilViewDrip
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class CallDataDrip(
    private val context: Context,
    private val compositeDisposable: CompositeDisposable,
    private val onSuccessDrip: (ArrayList<ImageStorage>) -> Unit,
    private val onSuccessBackground: (ArrayList<BackgroundData>) -> Unit
) {
    private val apiService: TheBrushDBInterface = BrushClient.client
    private val listDrip:ArrayList<DripDetail> = ArrayList()
    private val listBackground:ArrayList<BackgroundList> = ArrayList()
    private val listUriDrip:ArrayList<ImageStorage> = ArrayList()
    private val listBackgroundData:ArrayList<BackgroundData> = ArrayList()
    private val listDataResponse:ArrayList<DripResponse> = ArrayList()
    private val listDripCache: ArrayList<DripDetail> = Hawk.get("folder_cache_drip", ArrayList())
    private val listBackgroundCache: ArrayList<BackgroundList> = Hawk.get("folder_cache_background", ArrayList())
    /**
     * The stored response list; only its first element is ever used.
     */
    private val listDataCacheResponse:ArrayList<DripResponse> = Hawk.get("folder_cache_drip", ArrayList())
    init {
        Hawk.init(context).build()
    }
    fun checkCache(){
        Log.d("checkCache","listDripCache=${UtilViewDrip.getTime(context)}")
        if (listDataCacheResponse.size>0){
            // Each run served from the cache raises a counter; getTime must be non-null here or
            // the !! throws.
            val i = UtilViewDrip.getTime(context)!!.plus(1)
            UtilViewDrip.setTime(context,i)
            listDrip.clear()
            listBackground.clear()
            // Only the first cached response is replayed, and the builders below rely on these
            // lists holding it at index 0.
            listDrip.add(listDataCacheResponse[0].dripList)
            listBackground.add(listDataCacheResponse[0].backgroundList)

            onDataDrip(listDataCacheResponse)
            onDataBackground(listDataCacheResponse)
        }
        // Read after the increment above. With a cache, a stored 9 becomes 10 and triggers a
        // fetch. Without a cache, only 0 or a count of 10 or more fetches.
        if ((UtilViewDrip.getTime(context) ?: 0) >= 10 || UtilViewDrip.getTime(context) ==0){
            loadData()
        }
    }
    /**
     * Subscribes on an io thread with no observeOn, so the success handler and both callbacks run
     * on that thread. Failures are only printed and leave the lists, cache and counter unchanged.
     */
    private fun loadData(){
        compositeDisposable.add(
            apiService.popularDrip
                .subscribeOn(Schedulers.io())
                .subscribe({ m -> run {
                    listDataResponse.clear()
                    listDataResponse.add(m)
                    listDrip.clear()
                    listBackground.clear()
                    listDrip.add(m.dripList)
                    listBackground.add(m.backgroundList)
                    onDataDrip(listDataResponse)
                    // After this reset, the next nine cached runs raise the counter to 1 through 9
                    // without fetching, and the tenth reaches 10 and fetches again.
                    UtilViewDrip.setTime(context,0)
                    onDataBackground(listDataResponse)
                    // Both keys store the whole response list, and the next instance reads
                    // folder_cache_drip back into listDataCacheResponse.
                    Hawk.put("folder_cache_drip", listDataResponse)
                    Hawk.put("folder_cache_background", listDataResponse)
                    }

                }, { t: Throwable -> t.printStackTrace() })
        )
    }
    /**
     * Builds one BackgroundData per backgroundIcon folder, each with links produced by
     * getLinkBackground from the folder name, the file number and the response's start_link and
     * end_link.
     */
    private fun onDataBackground(lisDataResponse: ArrayList<DripResponse>){
        listBackgroundData.clear()
        for (p in 0 until (listBackground[0].backgroundIcon.size)){
            val listImage: ArrayList<BgImage> = ArrayList()
            // The range starts at 0 but 0 is skipped, so total_file 3 yields links for files 1, 2
            // and 3.
            for (i in 0..(listBackground[0].backgroundIcon[p].total_file)){
                if (i>0){
                    val link = UtilViewDrip.getLinkBackground(listBackground[0].backgroundIcon[p].name_folder,
                        i.toString(),lisDataResponse[0].start_link,
                        lisDataResponse[0].end_link)
                    listImage.add(BgImage(link,listBackground[0].backgroundIcon[p].name_folder))
                }
            }
            listBackgroundData.add(BackgroundData(listBackground[0].backgroundIcon[p].name_folder,
                listImage,
                listBackground[0].backgroundIcon[p].name_en,
                listBackground[0].backgroundIcon[p].name_vi
            ))
            // The callback fires once, after the last folder, and never when there are no folders.
            // It receives listBackgroundData itself, which the next call clears and refills.
            if (p == listBackground[0].backgroundIcon.size-1) {
                onSuccessBackground.invoke(listBackgroundData)
            }
        }

    }
    private fun onDataDrip(lisDataResponse: ArrayList<DripResponse>){
        listUriDrip.clear()
        // The loop starts at 0 only so the last-index check below still runs when total_file is 0.
        // With total_file 3, links for "1", "2" and "3" are built and the callback follows.
        for (p in 0..(listDrip[0].total_file)){
            if (p>0){
                val link = UtilViewDrip.getLinkDrip(p.toString(),
                    lisDataResponse[0].start_link,
                    lisDataResponse[0].end_link)
                listUriDrip.add(ImageStorage(link))
            }
            // With total_file 0 the callback gets an empty list, and with a negative value the
            // loop is empty and the callback never runs. The list passed is listUriDrip itself,
            // cleared on the next call.
            if (p==listDrip[0].total_file) {
                onSuccessDrip.invoke(listUriDrip)
            }
        }
    }
}
