package lib.editoremoji

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

/**
 * Spiral and colour splash editor. The caller passes the photo path under
 * KEY_PATH_FILE_EMOJI_EDITOR and the first tab under KEY_TAB; the saved path goes back through the
 * shared preference "PUT_EXTRA_SAVE_SUCCESS" with RESULT_OK.
 */
open class SpiralEditorActivity : AppCompatActivity() {

    companion object {
        val KEY_PATH_FILE_EMOJI_EDITOR = "KEY_PATH_FILE_EMOJI_EDITOR"
        val KEY_TAB = "KEY_TAB"
        val TAB_SPIRAL = 0
        val TAB_COLOR_SPLASH = 1
    }

    /**
     * Request code of the photo pick; subclasses set their own.
     */
    var KEY_REQUEST_CODE_PICK_IMAGE = 110

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
