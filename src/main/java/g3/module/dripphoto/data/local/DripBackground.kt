package g3.module.dripphoto.data.local

import java.io.File

/**
 * Checks the photo path handed to the drip screen.
 */
class DripBackground(private val listener: EraseListener) {
    interface EraseListener {
        fun pathEmpty()
        fun checkFileSuccess(path: String)
    }

    /**
     * An empty path or one with no file behind it gives pathEmpty.
     */
    fun checkPath(path: String) {
        if (path.isEmpty() || !File(path).exists()) {
            listener.pathEmpty()
        } else {
            listener.checkFileSuccess(path)
        }
    }
}
