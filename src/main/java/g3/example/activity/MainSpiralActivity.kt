/*
 * Runs the spiral emoji editor and only sets KEY_REQUEST_CODE_PICK_IMAGE to 110 after the parent's
 * setup.
 */
package g3.example.activity

import android.os.Bundle

import lib.editoremoji.SpiralEditorActivity

class MainSpiralActivity : SpiralEditorActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KEY_REQUEST_CODE_PICK_IMAGE = 110
    }
}
