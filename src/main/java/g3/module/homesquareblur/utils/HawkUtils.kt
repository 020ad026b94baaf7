/*
 * Keeps an in-memory list mirrored under one Hawk key. Each add or remove writes the whole list
 * back. Bulk replacement changes memory only, until the next write.
 */
package g3.module.homesquareblur.utils

import com.orhanobut.hawk.Hawk

class HawkUtils<T>(private val folderCache: String) {
    private var listDataCache = ArrayList<T>()

    init {
        listDataCache = Hawk.get(folderCache,ArrayList<T>())
    }

    fun addCacheItem(item: T) {
        listDataCache.add(item)
        Hawk.put(folderCache,listDataCache)
    }

    val listAllDataCache: ArrayList<T>
        get() = listDataCache

    /**
     * Matching uses ==, so data classes compare by value.
     */
    fun isItemExist(item: T): Boolean {
        for (i in listDataCache) {
            if (i == item) return true
        }
        return false
    }

    fun removeItem(item: T) {
        for (i in listDataCache) {
            if (i == item) {
                listDataCache.remove(item)
                Hawk.put(folderCache, listDataCache)
                return
            }
        }
    }

    /**
     * This does not call Hawk.put, so the new contents are stored only at the next add or remove.
     */
    fun addAllDataCache(list: ArrayList<T>){
        listDataCache.clear()
        listDataCache.addAll(list)
    }
}
