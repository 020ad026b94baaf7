/*
 * A caller starts the screen through startActivityIntent, which puts the photo path in the extras
 * and waits on the result. onCreate sets the layout first, so the views exist when the result
 * arrives. It then decodes the file and runs HMS body segmentation on it asynchronously. When the
 * analysis succeeds, it stops the analyzer and passes the full photo and the result's foreground
 * to showMotion. showMotion may put the notice dialog up, then hands both bitmaps and the controls
 * of activity_main_motion to MotionModule.
 */
package g3.example.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.huawei.hms.mlsdk.MLAnalyzerFactory
import com.huawei.hms.mlsdk.common.MLFrame
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting

import g3.example.R
import g3.module.motion.dialog.DiaLogCheckMotion
import g3.module.motion.module.MotionModule
import g3.module.motion.`object`.CheckHumanMotion

/**
 * The motion screen as the menu opens it: the photo path comes in the extras, the person is cut
 * out by the segmentation, MotionModule lays the trail and sends the saved file back under
 * INTERNAL_STORAGE_FILE_MOTION (request 1996).
 */
class MainMotionActivity : AppCompatActivity() {
    /**
     * The extra written in startActivityIntent and the one read in onCreate both use this key.
     */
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
        setContentView(R.layout.activity_main_motion)
        // The file is decoded at full size with no sampling options, so the segmentation and the
        // module get the photo at its stored resolution.
        val bitmapOrigin = BitmapFactory.decodeFile(intent.getStringExtra(KEY_PATH_MOTION))
        // Asks the analyzer for body segmentation in its exact mode.
        val setting = MLImageSegmentationSetting.Factory()
            .setAnalyzerType(MLImageSegmentationSetting.BODY_SEG)
            .setExact(true)
            .create()
        val analyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting)
        analyzer.asyncAnalyseFrame(MLFrame.Creator().setBitmap(bitmapOrigin).create())
            .addOnSuccessListener {
                // The analyzer is stopped as soon as its one result has arrived, before the views
                // are configured. A new analyzer is made on each onCreate.
                analyzer.stop()
                showMotion(bitmapOrigin, it.foreground)
            }
    }

    private fun showMotion(bitmapOrigin: Bitmap, bitmapCutted: Bitmap) {
        // A photo with no person still opens, with the notice on top.
        if (!CheckHumanMotion().isBitmapTransparent(bitmapCutted, 1)) {
            DiaLogCheckMotion(this).createCheck().show()
        }
        // Arguments go by position, so their order must match viewConfig's parameters: the cut-out
        // first, then the full photo, then the views. findViewById gives null for an id that is
        // not in the layout.
        MotionModule(this).viewConfig(
            bitmapCutted,
            bitmapOrigin,
            findViewById(R.id.btnBackMotion),
            findViewById(R.id.btnSaveMotion),
            findViewById(R.id.layoutImageMotion),
            findViewById(R.id.imgMainBackgroundMotion),
            findViewById(R.id.imgMainMotion),
            findViewById(R.id.barOneMotion),
            findViewById(R.id.barTwoMotion),
            findViewById(R.id.barFourMotion),
            findViewById(R.id.barFiveMotion),
            findViewById(R.id.btnCompareMotion),
            findViewById(R.id.imgChangeColorMotion),
            findViewById(R.id.btnFreeMotion),
            findViewById(R.id.txtFreeMotion),
            findViewById(R.id.btnBothMotion),
            findViewById(R.id.txtBothMotion),
            findViewById(R.id.sbSizeMotion),
            findViewById(R.id.sbDensityMotion),
            findViewById(R.id.sbRotateMotion),
            findViewById(R.id.sbSpacingMotion),
            findViewById(R.id.sbOpacityMotion),
            findViewById(R.id.layoutDensityMotion),
            findViewById(R.id.layoutRotateMotion),
            findViewById(R.id.layoutSpacingMotion),
            findViewById(R.id.btnWarningMotion),
            findViewById(R.id.warningMotion),
            findViewById(R.id.pgMotion)
        )
    }
}
