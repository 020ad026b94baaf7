/*
 * Builds a nested folder, item and icon model from a remote config and hands it to
 * onLoadDataSuccess, using a Hawk cache so the API is not called on every run. checkCacheSky
 * renders from the cached config when one exists. It then uses a counter kept in SharedPreferences
 * to decide whether to fetch as well. A successful fetch resets the counter, replaces the cache
 * and renders again through loadDataIcon.
 */
package g3.module.module_camera.data.remote

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import com.orhanobut.hawk.Hawk

import g3.module.mlkit_vision.demo.java.facedetector.DataIcon
import g3.module.module_camera.data.api.BrushClient
import g3.module.module_camera.data.api.TheBrushDBInterface
import g3.module.module_camera.data.entities.DataApi
import g3.module.module_camera.data.entities.DataFolder
import g3.module.module_camera.data.entities.DataItem

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class IconKitFactory(
    urlApi: String,
    private val parameterName: String,
    private val folderCacheName: String,
    private val cacheTimeFolder: String,
    private val context: Context,
    private val compositeDisposable: CompositeDisposable,
    private val onLoadDataSuccess:(listBackgroundData: ArrayList<DataFolder>) -> Unit,
) {
    companion object {
        const val LIMIT_TIME = 15
        const val MIN_TIME = 0
    }

    /**
     * Property initializers and init blocks run in declaration order, so Hawk is initialized here
     * before listCache below reads from it.
     */
    init {
        Hawk.init(context).build()
    }

    private var startLink = ""
    private var endLink = ""
    private var rootFolder = ""
    private val listBackgroundData = ArrayList<DataFolder>()
    private val apiService: TheBrushDBInterface = BrushClient.getClient(urlApi)
    /**
     * This is read once at construction; loadDataApi writes to Hawk but not to this list.
     */
    private val listCache : ArrayList<DataApi.Example> = Hawk.get(folderCacheName, ArrayList<DataApi.Example>())

    private val listData =  ArrayList<DataApi.Example>()

    /**
     * On a first run there is no cache and the count is 0, so only the API is called, and success
     * stores 0. Each later run loads the cache and raises the count to 1, 2 and so on. When it
     * reaches 15 the cache is shown and a fetch also starts. If that fetch fails, the count stays
     * at 15 or more, so every later run retries. onLoadDataSuccess can fire twice in one call.
     */
    fun checkCacheSky() {
        if (listCache.size > 0) {
            setTime(context = context, time = getTime(context = context)!! + 1)
            loadDataIcon(listCache[0])
        }
        // Fetch from the API when there is no cache yet or the cache has been used LIMIT_TIME times
        if (getTime(context = context)!! >= LIMIT_TIME ||
            getTime(context = context) == MIN_TIME) loadDataApi()
    }

    /**
     * cacheTimeFolder serves as both the preferences file name and the key; a missing value reads
     * as 0.
     */
    private fun getTime(context: Context): Int? {
        val prefs : SharedPreferences = context.getSharedPreferences(cacheTimeFolder, Context.MODE_PRIVATE)
        return prefs.getInt(cacheTimeFolder,0)}

    private fun setTime(context: Context, time: Int) {
        val db : SharedPreferences = context.getSharedPreferences(cacheTimeFolder, Context.MODE_PRIVATE)
        val edit : SharedPreferences.Editor = db.edit()
        edit.putInt(cacheTimeFolder, time)
        edit.apply()
    }

    /**
     * No observeOn is applied, so the success lambda, including onLoadDataSuccess, is not moved
     * back to the main thread. Errors are only logged.
     */
    private fun loadDataApi() {
         compositeDisposable.add(
         apiService.getApiData(parameterName).subscribeOn(Schedulers.io()).subscribe(
             { example: DataApi.Example ->
                listData.clear()
                listData.add(example)
                setTime(context = context, time = MIN_TIME)
                Hawk.put(folderCacheName, listData)
                loadDataIcon(listData[0])
            },
             { f:Throwable -> Log.d("loadDataApi", "f =$f")}))

    }

    /**
     * The single listBackgroundData instance is cleared and refilled, so a list passed to an
     * earlier onLoadDataSuccess call changes on the next load.
     */
    private fun loadDataIcon(dataApi: DataApi.Example) {
        listBackgroundData.clear()
        dataApi.listCate!!.let { listCate ->
            startLink = dataApi.startLink!!
            endLink = dataApi.endLink!!
            rootFolder = dataApi.rootFolder!!

            listCate.forEachIndexed { i, itemCate ->
                val listItemImage = ArrayList<DataItem>()
                itemCate.listItem!!.forEachIndexed { pos, dataItem ->
                    val listIcon = ArrayList<DataIcon>()

                    // Each entry of dataItem.data becomes one DataIcon. getMode splits ratioFace
                    // into face (the first part) and duplicate (the second part), and the whole
                    // string is also kept as data.
                    dataItem.data!!.forEachIndexed { index, itemData ->
                        listIcon.add(
                            DataIcon(
                                drawableId = dataItem.folder!!,
                                face = getMode(itemData.ratioFace!!)[0],
                                duplicate = getMode(itemData.ratioFace!!)[1],
                                linkIcon = getLinkICon(nameFolder = itemCate.nameFolder!!),

                                linkIconDown = getLinkIConItem(
                                    pos = dataItem.iconItem!!,
                                    nameFolder = dataItem.folder!!,
                                    nameItem = itemCate.nameFolder),
                                linkBitmap = getLinkBitmap(
                                    nameItemBitmap = itemData.linkBitmap!!,
                                    nameFolder = itemCate.nameFolder!!,
                                    nameChildBg = dataItem.folder!!),

                                data = itemData.ratioFace!!,
                                sizeMaskWith = itemData.sizeMask!!.with!!,
                                sizeMaskHeight =  itemData.sizeMask!!.height!!,
                                pointMask = itemData.pointMask!!,
                                TypeLine =  itemData.line!!.type!!,
                                pointLine =  itemData.line!!.point!!,
                                pointDraw =  itemData.pointDraw!!,
                                nameMask = itemCate.nameFolder!!
                            )
                        )
                    }
                    listItemImage.add(
                        DataItem(
                            iconItem = getLinkIConItem(
                                pos = dataItem.iconItem!!,
                                nameFolder =  dataItem.folder!!,
                                nameItem = itemCate.nameFolder),
                            data =  listIcon)
                    )
                }
                listBackgroundData.add(
                    DataFolder(itemCate.nameVi!!, itemCate.nameEn!!, itemCate.nameFolder!!,listItemImage)
                )
                // The callback fires once, after the last category is added; an empty listCate
                // means it is never called.
                if ( i == listCate.size-1)  onLoadDataSuccess(listBackgroundData)
            }
        }
    }

    /**
     * For "x/y" this returns ["x", "y"]. Callers read indexes 0 and 1, so the input needs at least
     * one "/".
     */
    private fun getMode(string: String) : ArrayList<String> {
        val list = ArrayList<String>()
        for (s in string.split("/")) {
            list.add(s)
        }
        return list
    }


    /**
     * Segments are joined with %2F, the URL-encoded slash, between startLink and endLink. Root r,
     * folder f, child c and name n give startLink + "r%2Ff%2Fc%2Fn" + endLink.
     */
    private fun getLinkBitmap(nameItemBitmap:String, nameFolder: String, nameChildBg:String) : String {
        return "${startLink}${rootFolder}%2F${nameFolder}%2F${nameChildBg}%2F${nameItemBitmap}${endLink}"
    }

    private fun getLinkICon(nameFolder : String) : String {
        return "${startLink}${rootFolder}%2F$nameFolder%2Ficon.png${endLink}"
    }

    /**
     * The segment order is nameItem, then nameFolder, then pos. loadDataIcon passes the category
     * folder as nameItem and the item folder as nameFolder.
     */
    private fun getLinkIConItem(pos:String, nameFolder : String, nameItem:String?) : String {
        return "${startLink}${rootFolder}%2F$nameItem%2F$nameFolder%2F${pos}${endLink}"
    }

}
