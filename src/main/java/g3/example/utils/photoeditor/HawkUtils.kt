/*
 * Keeps a list of path strings in memory and mirrors it in Hawk storage under the key folderCache.
 * The list is loaded once at construction, and each add or remove writes the whole list back.
 */
package g3.example.utils.photoeditor

import android.util.Log
import com.orhanobut.hawk.Hawk
import java.io.File

class HawkUtils(private val folderCache: String) {

    private var listDataCache: ArrayList<String> = ArrayList()

    init {
        listDataCache = Hawk.get(folderCache, ArrayList())
        Log.e("TAG", " HawkUtils init listDataCache  = ${listDataCache.size}")
    }

    /**
     * Duplicates are allowed, and removeItem drops only the first match.
     */
    fun addCacheItem(item: String) {
        listDataCache.add(item)
        Hawk.put(folderCache, listDataCache)
    }

    fun getListAllDataCache(): ArrayList<File> {
        val list = ArrayList<File>()
        listDataCache.forEach {
            list.add(File(it))
        }
        return list
    }

    fun isItemExist(item: String): Boolean {
        return listDataCache.contains(item)
    }

    fun removeItem(item: String) {
        // Returning straight after remove stops the loop before the iterator advances again, so no
        // ConcurrentModificationException is raised.
        listDataCache.forEach {
            if (it == item) {
                listDataCache.remove(item)
                Hawk.put(folderCache, listDataCache)
                return
            }
        }
    }

    /**
     * Only the in-memory list changes here; the stored copy is rewritten on the next add or
     * remove.
     */
    fun addAllDataCache(list: ArrayList<String>) {
        listDataCache.clear()
        listDataCache.addAll(list)
    }
}
