/*
 * Keeps an in-memory list mirrored to the Hawk key named by folderCache: it is loaded on
 * construction, add and remove write the whole list back, and updateList reloads it from storage.
 */
package g3.module.module_camera.widget

import com.orhanobut.hawk.Hawk

class CameraHawkUtils<T : Any>(private val folderCache: String) {

    private var listDataCache = ArrayList<T>()

    init {
        listDataCache = Hawk.get(folderCache, ArrayList<T>())
    }

    fun addCacheItem(item: T) {
        listDataCache.add(item)
        Hawk.put(folderCache, listDataCache)
    }

    fun getListAllDataCache() = listDataCache

    fun isItemExist(item: T) = listDataCache.contains(item)

    fun updateList() {
        listDataCache = Hawk.get(folderCache, ArrayList())
    }

    fun removeItem(item: T) {

        for (x in listDataCache) {
            if (x == item) {
                listDataCache.remove(item)
                Hawk.put(folderCache, listDataCache)
                break
            }
        }

    }

    /**
     * Replaces only the in-memory list; Hawk is not written until the next add or remove.
     */
    fun addAllDataCache(list: ArrayList<T>) {
        listDataCache.clear()
        listDataCache.addAll(list)
    }
}
