/*
 * Lets the user blur a photo's background while the cut-out subject stays sharp. The photo path
 * arrives through shared preferences. onCreate hands that path to CutBackgroundHuaweiActivity
 * under request code 10001. onActivityResult then decodes the original, the returned mask and a
 * blurred copy in a background task and fills the three stacked image views. Releasing the seek
 * bar rebuilds the blur, holding the container shows the original, and save draws the mask over
 * the blur and returns the saved file's path. The loading overlay is shown before each background
 * task and hidden in that task's onCompleted.
 */
package g3.example.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import g3.example.R
import g3.example.components.blur.BlurBitmap
import g3.example.dialog.DialogConfirmBlurBackground
import g3.module.pichmanwithhuawei.ui.CutBackgroundHuaweiActivity
import g3.module.pichmanwithhuawei.util.UtilView
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin
import lib.mylibutils.UtilLibKotlin
import mylibsutil.myinterface.IDoBackGround
import mylibsutil.util.SCREEN
import mylibsutil.util.SharePrefUtils
import mylibsutil.util.UtilLib

class BlurBackgroundActivity : Activity(), SeekBar.OnSeekBarChangeListener, OnCustomClickListener {
    /**
     * Cut-out decoded from the URI that CutBackgroundHuaweiActivity returns. save draws it over
     * blur.
     */
    var mask: Bitmap? = null
    /**
     * Blurred copy of bitmapOrigin at progressBlur. changeBlur rebuilds it each time the seek bar
     * is released.
     */
    var blur: Bitmap? = null
    var softBlur: Bitmap? = null
    var bitmapBorder: Bitmap? = null
    var bitmapOrigin: Bitmap? = null
    var loadingRotation: Animation? = null
    /**
     * Strength passed to BlurBitmap.blurBitmap. It starts at 6, and onStopTrackingTouch keeps it
     * at 2 or more.
     */
    private var progressBlur = 6
    private var progressSoftBlur = 3
    private val borderSize = 10
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_blurbackground)
        findViewById<SeekBar>(R.id.seekBarBlurBackground).setProgress(progressBlur)
        findViewById<TextView>(R.id.txtPercentBlurBackground).setText(progressBlur.toString())
        findViewById<SeekBar>(R.id.seekBarBlurBackground).setOnSeekBarChangeListener(this)
        UtilLibAnimKotlin.Companion.setOnCustomTouchViewScaleNotOther(
            findViewById<ImageView>(R.id.btnBackTopBarBlurBackground),
            this
        )
        UtilLibAnimKotlin.Companion.setOnCustomTouchViewScaleNotOther(
            findViewById<LinearLayout>(R.id.btnTopSaveBlurBackground),
            this
        )
        // Show the original image while the container is held down
        findViewById<FrameLayout>(R.id.layoutContainer)
            .setOnTouchListener { v, event ->
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    findViewById<ImageView>(R.id.imageOrigin).setVisibility(View.VISIBLE)
                }
                if (event?.action == MotionEvent.ACTION_UP) {
                    findViewById<ImageView>(R.id.imageOrigin).setVisibility(View.GONE)
                }
                // Returning true consumes the gesture, so the ACTION_UP that hides the original
                // reaches this listener after the ACTION_DOWN.
                true
            }
        InstanceConnectLibWithAds.loadAdsNative(findViewById<LinearLayout>(R.id.layoutAds), InstanceConnectLibWithAds.nativeSmall)
        // The loading overlay stays up until onActivityResult hides it.
        findViewById<LinearLayout>(R.id.layoutLoadingBlurBackground).setVisibility(View.VISIBLE)
        // Read from the same key that nextBlurBackground wrote just before launching this screen.
        val pathFile = SharePrefUtils.getString(SharePrefKey, "")
        startActivity(pathFile)
        loadingRotation = AnimationUtils.loadAnimation(this, R.anim.tween_rotation)
        findViewById<ImageView>(R.id.photo_collage_iv_loading).startAnimation(loadingRotation)
    }

    /**
     * This overload takes a String, so it does not replace Activity.startActivity. It sends the
     * path as "path_intent" under request 10001, and onActivityResult matches that code.
     */
    private fun startActivity(pathFile: String) {
        val intent = Intent(this, CutBackgroundHuaweiActivity::class.java)
        val extras = Bundle()
        extras.putString("path_intent", pathFile)
        intent.putExtras(extras)
        startActivityForResult(intent, 10001)
    }

    /**
     * Sets the container to screen width and scales the height to keep the bitmap's aspect ratio.
     * For a 1080-wide screen and a 2000x1500 bitmap, the height is 1080*1500/2000 = 810. The
     * multiplication runs before the integer division.
     */
    fun scaleLayoutForFit(bitmap: Bitmap) {
        val width = SCREEN.width
        findViewById<FrameLayout>(R.id.layoutContainer).layoutParams.width = width
        val height = width * bitmap.height / bitmap.width
        findViewById<FrameLayout>(R.id.layoutContainer).layoutParams.height = height
    }

    /**
     * Updates only the label while dragging; the costly re-blur waits for onStopTrackingTouch.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int,
                                   fromUser: Boolean) {
        findViewById<TextView>(R.id.txtPercentBlurBackground).setText(progress.toString())
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        progressBlur = seekBar.progress
        if (progressBlur == 0) {
            progressBlur = 2
        }
        seekBar.progress = progressBlur
        findViewById<TextView>(R.id.txtPercentBlurBackground).setText(progressBlur.toString())
        // The value is halved with integer division, so a release at 7 gives progressBlur 7 and
        // progressSoftBlur 3. A release at 0 is first raised to 2, which gives 1.
        progressSoftBlur = progressBlur / 2
        changeBlur()
    }

    /**
     * Dispatches by view id for the two buttons registered with the touch-scale helper in
     * onCreate.
     */
    override fun OnCustomClick(v: View?, event: MotionEvent?) {
        when (v?.id) {
            ringpro.squaregrid.gridmaker.R.id.btnBackTopBarBlurBackground -> onBackPressed()
            ringpro.squaregrid.gridmaker.R.id.btnTopSaveBlurBackground -> save()
        }
    }

    /**
     * Draws the cut-out over the blurred photo, writes it, and reports RESULT_OK with the file's
     * path (BUNDLE_KEY_PATH_FILE_BLUR_BACKGROUND) to the caller once the task completes.
     */
    fun save() {
        findViewById<LinearLayout>(R.id.layoutLoadingBlurBackground).setVisibility(View.VISIBLE)
        // Written on the background thread and read in onCompleted. If it stays empty, the screen
        // does not close.
        var pathFile: String? = ""
        UtilLib.getInstance().doBackGround(object : IDoBackGround {
            override fun onDoBackGround(isCancelled: Boolean) {
                // The mutable ARGB_8888 copy lets the Canvas draw without altering blur. If blur
                // is still null, the task returns early and nothing is saved.
                val result = blur?.copy(Bitmap.Config.ARGB_8888, true) ?: return
                // The destination Rect stretches the mask to the result's full size, so the mask
                // lines up corner to corner even if the two bitmaps differ in size.
                mask?.let { Canvas(result).drawBitmap(it, null, Rect(0, 0, result.width, result.height), null) }
                pathFile = UtilLibKotlin.saveToInternalStorage(this@BlurBackgroundActivity, result, ".tmp_photo_blur_background.jpg", true)
            }

            override fun onCompleted() {
                findViewById<LinearLayout>(R.id.layoutLoadingBlurBackground)
                    .setVisibility(View.GONE)
                // If nothing was written, the overlay is hidden and the user stays on this screen.
                if (pathFile.isNullOrEmpty()) return
                setResult(RESULT_OK, Intent().putExtra("BUNDLE_KEY_PATH_FILE_BLUR_BACKGROUND", pathFile))
                finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-OK result for 10001 goes to the else branch, which only hides the overlay shown
        // in onCreate and leaves the image views empty.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10001) {
                val imageUri: Uri? = UtilView.getUri(data)
                UtilLib.getInstance().doBackGround(object : IDoBackGround {
                    override fun onDoBackGround(isCancelled: Boolean) {
                        // Reads the path from preferences again rather than passing it in; this
                        // uses the same key as onCreate.
                        val pathFile = SharePrefUtils.getString(SharePrefKey, "")
                        bitmapOrigin = BitmapFactory.decodeFile(pathFile)
                        mask = BitmapFactory.decodeFile(imageUri?.path.toString())
                        blur = BlurBitmap.blurBitmap(bitmapOrigin, 1f, progressBlur)
                    }

                    override fun onCompleted() {
                        // The views are filled only when both blur and mask decoded, but the
                        // overlay is hidden either way.
                        if (blur != null && mask != null) {
                            findViewById<ImageView>(R.id.imageBg).setImageBitmap(blur)
                            findViewById<ImageView>(R.id.imageMask).setImageBitmap(mask)
                            findViewById<ImageView>(R.id.imageOrigin).setImageBitmap(bitmapOrigin)
                            scaleLayoutForFit(blur!!)
                        }
                        findViewById<LinearLayout>(R.id.layoutLoadingBlurBackground)
                            .setVisibility(View.GONE)
                    }
                })
            }
        } else if (requestCode == 10001) {
            findViewById<LinearLayout>(R.id.layoutLoadingBlurBackground).setVisibility(View.GONE)
        }
    }

    fun SaveClick() {
        save()
    }

    /**
     * Calls finish() without setResult, so the caller receives RESULT_CANCELED.
     */
    fun MenuScreen() {
        finish()
    }

    private fun changeBlur() {
        findViewById<LinearLayout>(R.id.layoutLoadingBlurBackground).setVisibility(View.VISIBLE)
        // The empty listener makes the overlay clickable, so taps on it are consumed rather than
        // passed to views beneath while the blur is rebuilt.
        findViewById<LinearLayout>(R.id.layoutLoadingBlurBackground).setOnClickListener { }
        UtilLib.getInstance().doBackGround(object : IDoBackGround {
            override fun onDoBackGround(isCancelled: Boolean) {
                // Always blurs bitmapOrigin, not the previous blur, so strengths never stack.
                blur = BlurBitmap.blurBitmap(bitmapOrigin, 1f, progressBlur)
            }

            override fun onCompleted() {
                if (blur != null) {
                    findViewById<ImageView>(R.id.imageBg).setImageBitmap(blur)
                }
                findViewById<LinearLayout>(R.id.layoutLoadingBlurBackground)
                    .setVisibility(View.GONE)
            }
        })
    }

    /**
     * Back opens DialogConfirmBlurBackground instead of finishing directly.
     */
    override fun onBackPressed() {
        DialogConfirmBlurBackground(this).show()
    }

    companion object {
        private const val REQUEST_CODE_BLUR_BACKGROUND_ACTIVITY = 9000
        private const val TAG = "BlurBackgroundActivity"
        /**
         * Resolves to "BlurBackgroundActivity_PathFile". nextBlurBackground, onCreate and
         * onActivityResult all use this key.
         */
        private const val SharePrefKey = TAG + "_PathFile"
        /**
         * The path is handed over through shared preferences under SharePrefKey. The caller gets
         * the result under request code 9000, the saved file's path under
         * BUNDLE_KEY_PATH_FILE_BLUR_BACKGROUND.
         */
        fun nextBlurBackground(activity: Activity, pathFile: String?) {
            // Stored before the intent starts, because onCreate reads this key straight away.
            SharePrefUtils.putString(SharePrefKey, pathFile)
            val intent = Intent(activity, BlurBackgroundActivity::class.java)
            activity.startActivityForResult(intent, REQUEST_CODE_BLUR_BACKGROUND_ACTIVITY)
        }
    }
}
