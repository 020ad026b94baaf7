package g3.example.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

/**
 * The blender screen as the menu opens it: two photo paths come in the extras, the saved file goes
 * back under INTERNAL_STORAGE_FILE_BLENDER (request 1995).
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
            activity.startActivityForResult(intent, 1995)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
