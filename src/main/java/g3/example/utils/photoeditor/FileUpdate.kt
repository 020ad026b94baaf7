package g3.example.utils.photoeditor

import java.io.File

/**
 * File changes of the saved photos.
 */
object FileUpdate {
    /**
     * Deletes the photo; true when it is gone.
     */
    @JvmStatic
    fun deleteFile(path: String): Boolean {
        val file = File(path)
        return !file.exists() || file.delete()
    }
}
