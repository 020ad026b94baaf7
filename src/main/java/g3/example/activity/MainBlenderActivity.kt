/*
 * Opens a blender screen for two photo files and hands their decoded bitmaps, together with the
 * screen's views, to BlenderModule. startActivityIntent puts both paths in the extras under the
 * two keys, and onCreate reads them back by those same keys after setting the layout, since
 * findViewById needs it.
 */
package g3.example.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import g3.example.R
import g3.libblender.module.BlenderModule

/**
 * The blender screen as the menu opens it: two photo paths come in the extras, BlenderModule
 * blends them through a shape and sends the saved file back under INTERNAL_STORAGE_FILE_BLENDER
 * (request 1995).
 */
class MainBlenderActivity : AppCompatActivity() {
    companion object {
        const val KEY_PATH_BELOW = "KEY_PATH_BELOW"
        const val KEY_PATH_ABOVE = "KEY_PATH_ABOVE"

        @JvmStatic
        fun startActivityIntent(activity: Activity, pathBelow: String, pathAbove: String) {
            val intent = Intent(activity, MainBlenderActivity::class.java)
            intent.putExtra(KEY_PATH_BELOW, pathBelow)
            intent.putExtra(KEY_PATH_ABOVE, pathAbove)
            // The caller's onActivityResult sees this screen's answer under 1995.
            activity.startActivityForResult(intent, 1995)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_blender)
        // decodeFile returns null for a missing or undecodable file, and that null is passed on as
        // is.
        BlenderModule(this).viewConfig(
            findViewById(R.id.btnBackBlender),
            findViewById(R.id.btnSaveBlender),
            findViewById(R.id.layoutPhotoBlender),
            findViewById(R.id.customPhotoBlender),
            findViewById(R.id.rvShapeBlender),
            findViewById(R.id.pbLoadingBlender),
            BitmapFactory.decodeFile(intent.getStringExtra(KEY_PATH_BELOW)),
            BitmapFactory.decodeFile(intent.getStringExtra(KEY_PATH_ABOVE))
        )
    }
}
