package g3.example.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

/**
 * The motion screen as the menu opens it: the photo path comes in the extras, the saved file goes
 * back under INTERNAL_STORAGE_FILE_MOTION (request 1996).
 */
class MainMotionActivity : AppCompatActivity() {
    companion object {
        const val KEY_PATH_MOTION = "KEY_PATH_MOTION"

        @JvmStatic
        fun startActivityIntent(activity: Activity, pathFile: String) {
            val intent = Intent(activity, MainMotionActivity::class.java)
            intent.putExtra(KEY_PATH_MOTION, pathFile)
            activity.startActivityForResult(intent, 1996)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
