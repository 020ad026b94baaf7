/*
 * Holds shared helpers: a storage permission set chosen by SDK level, a dp-to-pixel conversion,
 * boolean flags stored through Hawk, and an in-memory list of location strings. pushFolder writes
 * a flag under any key, and the isPolicy getters read the keys "folder1", "folder2", "folder3" and
 * "folder_location", each defaulting to false.
 */
package g3.module.libopentapp.utils

import android.Manifest
import android.content.Context
import android.os.Build

import com.orhanobut.hawk.Hawk

object UtilViewOpenApp {

    /**
     * Above S_V2 only READ_MEDIA_IMAGES is requested; on older levels both external storage
     * permissions are requested.
     */
    val PERMISSIONS = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
        arrayOf(
            android.Manifest.permission.READ_MEDIA_IMAGES
        )
    } else {
        arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    private val listLocation = ArrayList<String>()

    fun convertDpToPixel(dp: Float, context: Context): Float{
        // densityDpi / 160 gives the scale factor, so 16 dp at 480 dpi becomes 48 px.
        return dp * (context.resources.displayMetrics.densityDpi / 160f)
    }
    fun pushFolder(b: Boolean, folder : String) {
        Hawk.put(folder, b)
    }

    fun isPolicyFolder1(): Boolean {
       return Hawk.get("folder1", false)
    }
    fun isPolicyFolder2(): Boolean {
        return Hawk.get("folder2", false)
    }
    fun isPolicyFolder3(): Boolean {
        return Hawk.get("folder3", false)
    }

    fun isPolicyFolderLocation(): Boolean {
        return Hawk.get("folder_location", false)
    }
    @JvmStatic
    fun addListLocation(list: ArrayList<String>) {
        // Clears and then copies, so later changes to the caller's list do not reach this one.
        listLocation.clear()
        listLocation.addAll(list)
    }
    /**
     * Returns the held instance itself, so callers who change it change the shared list.
     */
    fun getLisLocation(): ArrayList<String> {
        return listLocation
    }
}
