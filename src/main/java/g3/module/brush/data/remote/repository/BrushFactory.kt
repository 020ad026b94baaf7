/*
 * Turns a brush catalogue response, either fetched over the network or read from the Hawk cache,
 * into BrushData items and hands them to onLoadDataSuccess. checkCache is the entry point: it
 * replays the cache when one exists, then uses a counter kept in shared preferences to decide
 * whether to fetch again. loadData subscribes through compositeDisposable, so disposing that
 * container drops a pending request. On success it saves the response under brush_cache and resets
 * the counter. getListData refills listBrushData, which is the list passed to the callback.
 */
package g3.module.brush.data.remote.repository

import android.content.Context
import android.util.Log

import com.orhanobut.hawk.Hawk

import g3.module.brush.data.entities.BrushData
import g3.module.brush.data.entities.BrushDetail
import g3.module.brush.data.entities.BrushResponse
import g3.module.brush.data.remote.api.BrushClient
import g3.module.brush.utils.UtilsViewBrush

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class BrushFactory(
    private val context: Context, private val compositeDisposable: CompositeDisposable,
    private val onLoadDataSuccess: (datas : ArrayList<BrushData>) -> Unit
) {

    private val apiService = BrushClient.getClient()

    private val listData = arrayListOf<BrushDetail>()
    private val listBrushData = arrayListOf<BrushData>()
    private val listBrushResponse = arrayListOf<BrushResponse>()

    // caching data
    private val listBrushCache = Hawk.get("brush_cache", arrayListOf<BrushResponse>())

    fun checkCache() {
        if (listBrushCache.size > 0) {
            // Each cached replay bumps the counter first. With the counter at 9, this makes it 10
            // and the check below triggers a reload; a successful load sets it back to 0.
            UtilsViewBrush.setTime(context, (UtilsViewBrush.getTime(context)!!) + 1)
            getListData(listBrushCache!!)
        }
        // reload when the counter is 0 (no data yet) or has reached 10
        if ((UtilsViewBrush.getTime(context) ?: 0) >= 10 || UtilsViewBrush.getTime(context) == 0) {
            // With no cache the counter is never bumped, so while it is still 0 this fetches right
            // away.
            loadData()
        }
    }

    private fun loadData() { // get data từ trên
        // No observeOn is applied here, so this code does not move the success lambda or
        // onLoadDataSuccess onto the main thread.
        val observable = apiService.getBrushList().subscribeOn(Schedulers.io())
        compositeDisposable.add(
            observable.subscribe(
                { result: BrushResponse ->
                    listBrushResponse.clear()
                    listBrushResponse.add(result)
                    listData.clear()
                    listData.addAll(result.brushList)
                    // data data ra brushData
                    getListData(listBrushResponse)
                    UtilsViewBrush.setTime(context, 0)
                    Hawk.put("brush_cache", listBrushResponse)
                }, { })
        )
    }

    /**
     * Only the first response in the list is read, so the list must not be empty; both callers
     * pass a list with at least one element.
     */
    private fun getListData(listData: ArrayList<BrushResponse>) {
        listBrushData.clear()
        for (j in 0 until listData[0].brushList.size) {
            val listBrushImageUrl = arrayListOf<String>()
            // Index 0 is skipped, so a brush with total 3 gets 1.png, 2.png and 3.png.
            for (i in 0 until listData[0].brushList[j].total + 1) {
                if (i > 0) {
                    listBrushImageUrl.add(
                        UtilsViewBrush.getLinkImage(
                            listData[0].brushList[j].nameFolder,
                            i.toString() + ".png",
                            listData[0].start_link,
                            listData[0].root_folder
                        )
                    )
                }
            }
            listBrushData.add(
                BrushData(
                    listData[0].brushList[j].nameFolder,
                    listData[0].brushList[j].color,
                    UtilsViewBrush.getLinkImage(
                        listData[0].brushList[j].nameFolder,
                        listData[0].brushList[j].icon,
                        listData[0].start_link,
                        listData[0].root_folder
                    ),
                    listBrushImageUrl
                )
            )
        }
        Log.d("getLinkImageBrush","link=${listBrushData.size}")
        onLoadDataSuccess.invoke(listBrushData)
    }
}
