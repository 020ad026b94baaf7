/*
 * Runs a live camera preview through the ezfilter glitch filters and captures filtered photos or
 * videos. Gallery display and file saving are left to subclasses through showGrallery and
 * saveFileGlitch. onResume opens the camera for mCurrentCameraId, and mStateCallback.onOpened
 * builds the static mRenderPipeline from the device, the current filter and a timestamped .mp4
 * record path, then takes the photo and record capabilities from its renders. Tapping a filter in
 * the horizontal list swaps the filter render inside the running pipeline. The shutter waits out
 * an optional 3, 5 or 7 second countdown, reads a bitmap from the pipeline, saves it and reopens
 * the camera, with isSave blocking repeat shots until then; onPause releases everything and
 * onResume reopens it.
 */
package g3.module.cameraglitch.ui.activity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Point
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.util.Size
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.ezandroid.ezfilter.EZFilter
import cn.ezandroid.ezfilter.camera.ISupportTakePhoto
import cn.ezandroid.ezfilter.core.FBORender
import cn.ezandroid.ezfilter.core.FilterRender
import cn.ezandroid.ezfilter.core.GLRender
import cn.ezandroid.ezfilter.core.RenderPipeline
import cn.ezandroid.ezfilter.core.environment.FitViewHelper
import cn.ezandroid.ezfilter.core.environment.IFitView
import cn.ezandroid.ezfilter.core.environment.SurfaceFitView
import cn.ezandroid.ezfilter.media.record.ISupportRecord

import com.github.florent37.viewanimator.ViewAnimator
import com.makeramen.roundedimageview.RoundedImageView
import com.noob.noobcameraflash.managers.NoobCameraManager

import g3.module.cameraglitch.R
import g3.module.cameraglitch.data.ConfigData
import g3.module.cameraglitch.data.entities.DataConfigCamera
import g3.module.cameraglitch.filter_render.ASHA_GLITCH_EFFECT_ArtifactsFilter
import g3.module.cameraglitch.filter_render.ASHA_GLITCH_EFFECT_FilterHelper
import g3.module.cameraglitch.render.BWRender
import g3.module.cameraglitch.ui.adapter.FilterAdapter
import g3.module.cameraglitch.util.Utils

import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.Comparator

/**
 * Subclasses must implement showGrallery, opened from the preview thumbnail, and saveFileGlitch,
 * which receives every captured bitmap through saveBitmap.
 */
abstract class CameraGlitchFilterActivity : BaseActivity() {
    var characteristics: CameraCharacteristics? = null
    private var mCameraDevice: CameraDevice? = null
    private var mCameraManager: CameraManager? = null
    private var mCurrentRender: FilterRender? = null
    private var mTestRender: FilterRender? = null

    var mFilter: ASHA_GLITCH_EFFECT_FilterHelper? = null
    private var mRenderView: SurfaceFitView? = null
    private var mBWRender: FilterRender? = null
    private var mOrientationEventListener: MyOrientationEventListener? = null
    private val mMainHandler = Handler(Looper.getMainLooper())
    /**
     * Starts on the front camera; switchCamera flips it between the two facing constants.
     */
    private var mCurrentCameraId = CAMERA_FACING_FRONT
    /**
     * Device rotation snapped to 0, 90, 180 or 270 by roundOrientation; passed to takePhoto
     * together with the lens facing.
     */
    private var mOrientation: Int = 0
    /**
     * Both are taken from the pipeline in onOpened and stay null until the camera has opened once;
     * the record and take_photo paths return early while their field is null.
     */
    private var mSupportRecord: ISupportRecord? = null
    private var mSupportTakePhoto: ISupportTakePhoto? = null

    /**
     * Countdown length in seconds, one of 0, 3, 5 or 7; loaded from Utils.time and persisted with
     * Utils.pushTime whenever it changes.
     */
    private var timeCamera = 0
    private var countDownTimer: CountDownTimer? = null
    /**
     * Restarts the last countdown from its full length; set when a countdown starts, cleared when
     * it finishes, and invoked by onResume so a countdown cut off by onPause begins again.
     */
    private var pendingCountDown: (() -> Unit)? = null
    private val timerHandler = Handler(Looper.getMainLooper())
    private val listDataFilter = arrayListOf<DataConfigCamera>()
    private var configData: ConfigData? = null
    private var mAdapter: FilterAdapter? = null
    /**
     * Shutter guard: set on press so further presses are ignored until openCamera clears it 300 ms
     * after the reopen, or until isSave() is called.
     */
    private var isSave = false
    private var isShowEffect = true
    private var isShowIntroAlway = true
    /**
     * Set 100 ms after a filter is picked; the next touch on the preview then first sends the
     * preview centre before the real touch point.
     */
    private var isTouch = false
    /**
     * Render view size in pixels, 0 until the first layout pass measured in getMaxSize;
     * onItemClick skips its centre touch while the width is still 0.
     */
    private var widthScreen = 0f;
    private var heightScreen = 0f
    private var isRunningVideo = false
    /**
     * Distance in dp the filter panel and arrow row slide down when hidden.
     */
    private val heightAnimation = 60.2f
    internal var isPhoto = true
    /**
     * Makes onOpened select filter 0 only on the first camera open, not on every reopen after a
     * capture or a camera switch.
     */
    private var isStartAdapter = false

    /**
     * Snaps a raw sensor angle to the nearest multiple of 90, but only moves away from the
     * previous value once the angle differs from it by at least 45 plus ORIENTATION_HYSTERESIS,
     * that is 50 degrees, measured the short way round. With history 90: 130 gives distance 40, so
     * 90 is kept; 145 gives 55, and (145 + 45) / 90 * 90 = 180. With history 0, 340 counts as 20
     * degrees away. An angle of 350 rounds to 360, which % 360 turns into 0.
     */
    private fun roundOrientation(orientation: Int, orientationHistory: Int): Int {
        var changeOrientation = false
        if (orientationHistory == OrientationEventListener.ORIENTATION_UNKNOWN) {
            changeOrientation = true
        } else {
            val dist = Math.abs(orientation - orientationHistory)
            changeOrientation =
                Math.min(dist, 360 - dist) >= 45 + ORIENTATION_HYSTERESIS
        }
        if (changeOrientation) {
            return ((orientation + 45) / 90 * 90) % 360
        }
        return orientationHistory
    }

    /**
     * initRender must run before onResume opens the camera, since it creates mFilter,
     * mCurrentRender and mCameraManager, and createAdapter must set mAdapter before onOpened
     * dereferences it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_glitch)

        mRenderView = findViewById(R.id.render_view)
        // Utils.time is force-unwrapped, so it must be set before this activity is created.
        timeCamera = Utils.time!!
        switchTimeBackground()
        listener()
        initRender()
        setUpTakePhotoButton()
        createAdapter()
        checkIntro()
        getMaxSize()
    }

    private fun getMaxSize() {
        // Reads the render view size once after layout; the listener removes itself so later
        // layouts do not overwrite the values.
        val vto = findViewById<SurfaceFitView>(R.id.render_view).viewTreeObserver
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                widthScreen = findViewById<SurfaceFitView>(R.id.render_view).width.toFloat()
                heightScreen = findViewById<SurfaceFitView>(R.id.render_view).height.toFloat()
                findViewById<SurfaceFitView>(R.id.render_view).viewTreeObserver.removeOnGlobalLayoutListener(
                    this
                )
            }
        })
    }

    private fun checkIntro() {
        // Shows the intro overlay while Utils.isIntroGlitch is true; the overlay's click handler
        // in listener() writes that flag from the checkbox state.
        if (Utils.isIntroGlitch) {
            findViewById<LinearLayout>(R.id.llViewIntro).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.llViewIntro).visibility = View.GONE
        }
    }


    private fun initRender() {
        try {
            // Flash manager setup; a failure is only logged so the preview can still start.
            NoobCameraManager.getInstance().init(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mRenderView?.setScaleType(FitViewHelper.ScaleType.CENTER_CROP)
        mFilter = ASHA_GLITCH_EFFECT_FilterHelper(this, true)

        // This filter is replaced by mBWRender a few lines below, so BWRender is what the first
        // pipeline is built with until onItemClick(0) swaps it after the first open.
        mCurrentRender = mFilter!!.getSelectedFilter(1)

        // Forwards each touch position, in view pixels, to the filter helper. When isTouch is set,
        // the preview centre from mPreviewSize is sent first, 640 x 360 for 1280 x 720, and
        // isTouch is cleared so this happens once per filter pick. Returning true consumes the
        // event.
        mRenderView?.setOnTouchListener { v, event ->
            if (isTouch) {
                mFilter!!.setTouch(mPreviewSize!!.width / 2f, mPreviewSize!!.height / 2f)
                isTouch = false
            }
            mFilter!!.setTouch(event.x.toInt(), event.y.toInt())
            return@setOnTouchListener true
        }

        mBWRender = BWRender(this)
        mCurrentRender = mBWRender

        // Only created here; onResume enables it and onPause disables it.
        mOrientationEventListener = MyOrientationEventListener(this)

        mCameraManager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
    }

    private fun setUpTakePhotoButton() {
        // Captures through the start render's ISupportTakePhoto instead of the pipeline output;
        // nothing happens until onOpened has found such a render.
        findViewById<View>(R.id.take_photo)!!.setOnClickListener {
            if (mSupportTakePhoto == null) {
                return@setOnClickListener
            }

            // Looks up the lens facing of the current id; if the lookup fails the photo is taken
            // as not front-facing.
            var isCameraFront = false
            try {
                val mCharacteristics =
                    mCameraManager!!.getCameraCharacteristics(mCurrentCameraId.toString())
                val facing = mCharacteristics.get(CameraCharacteristics.LENS_FACING)
                if (null != facing && facing == CameraCharacteristics.LENS_FACING_FRONT)
                    isCameraFront = true
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Saves the bitmap as delivered, then a second copy passed through a fresh BWRender,
            // so each press yields two saves, followed by a camera reopen.
            mSupportTakePhoto!!.takePhoto(isCameraFront, mOrientation) { bitmap ->
                saveBitmap(bitmap!!)
                val resultBitmap = EZFilter.input(bitmap).addFilter(BWRender(this@CameraGlitchFilterActivity)).output()
                saveBitmap(resultBitmap!!)

                releaseCamera()
                openCamera(mCurrentCameraId)
            }
        }
    }


    /**
     * Maps the countdown length to the timer button icon; any other value leaves the icon
     * unchanged.
     */
    private fun switchTimeBackground() {
        when (timeCamera) {
            3 -> findViewById<ImageView>(R.id.imgTime3).setImageDrawable(
                getDrawable(
                    R.drawable.ic_time3
                )
            )
            5 -> findViewById<ImageView>(R.id.imgTime3).setImageDrawable(
                getDrawable(
                    R.drawable.ic_time5
                )
            )
            7 -> findViewById<ImageView>(R.id.imgTime3).setImageDrawable(
                getDrawable(
                    R.drawable.ic_time7
                )
            )
            0 -> findViewById<ImageView>(R.id.imgTime3).setImageDrawable(
                getDrawable(
                    R.drawable.ic_time_default
                )
            )
        }
    }


    private fun listener() {
        // Dismissing the intro stores the checkbox state, so unticking it keeps the intro hidden
        // on the next onCreate.
        findViewById<LinearLayout>(R.id.llViewIntro).setOnClickListener {
            Utils.isIntroGlitch = isShowIntroAlway
            findViewById<LinearLayout>(R.id.llViewIntro).visibility = View.GONE
        }
        findViewById<RoundedImageView>(R.id.imgPreView).setOnClickListener {
            showGrallery()
        }
        // Toggles the show-always flag and swaps the checkbox background to match.
        findViewById<RelativeLayout>(R.id.rlViewCheckIntro).setOnClickListener {
            if (isShowIntroAlway) {
                isShowIntroAlway = false
                findViewById<RelativeLayout>(R.id.rlViewCheckIntro).background =
                    getDrawable(R.drawable.bg_hide_select)
            } else {
                isShowIntroAlway = true
                findViewById<RelativeLayout>(R.id.rlViewCheckIntro).background =
                    getDrawable(R.drawable.ic_show_al)
            }
        }
        findViewById<ImageView>(R.id.imgSwitchCamera).setOnClickListener {
            // Switching is refused while recording, since switchCamera closes the device.
            if (!isRunningVideo) {
                switchCamera()
            }
        }

        findViewById<ImageView>(R.id.imgSplash).setOnClickListener {
            toggleFlashMode()
        }

        findViewById<ImageView>(R.id.imgTime3).setOnClickListener {
            checkTimeClick()
        }

        // Flips the filter panel between shown and hidden; isShowEffect tracks which animation ran
        // last.
        findViewById<ImageView>(R.id.imgStateFilter).setOnClickListener {
            if (isShowEffect) {
                hideFilterViewAnimation()
                isShowEffect = false
            } else {
                showFilterViewAnimation()
                isShowEffect = true
            }
        }
        findViewById<RelativeLayout>(R.id.btn_camera_shutterSave).setOnClickListener {
            // The guard is set before the countdown starts, so presses during the countdown are
            // ignored as well.
            if (!isSave) {
                isSave = true
                checkTimeSaveFile { photoCamera() }
            }
        }

        findViewById<TextView>(R.id.txtTabPhoto).setOnClickListener {
            // Moves the tab strip back to 0 dp; switching to photo is refused while a video is
            // recording.
            if (!isPhoto && !isRunningVideo) {
                startAnimation(Utils.convertDpToPixel(0f, this))
                isPhoto = true
                findViewById<RelativeLayout>(R.id.cameraPhoto).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.cameraVideo).visibility = View.GONE
            }
        }

        // Slides the tab strip 80 dp to the left and shows the video controls; this tab checks
        // only isPhoto.
        findViewById<TextView>(R.id.txtVideo).setOnClickListener {
            if (isPhoto) {
                startAnimation(Utils.convertDpToPixel(-80f, this))
                isPhoto = false
                findViewById<RelativeLayout>(R.id.cameraPhoto).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.cameraVideo).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Cycles the countdown through 0, 3, 5, 7 and back to 0 seconds, persisting each step and
     * updating the icon.
     */
    private fun checkTimeClick() {
        when (timeCamera) {
            3 -> {
                timeCamera = 5
                Utils.pushTime(timeCamera)
                switchTimeBackground()
            }
            5 -> {
                timeCamera = 7
                Utils.pushTime(timeCamera)
                switchTimeBackground()
            }
            7 -> {
                timeCamera = 0
                Utils.pushTime(timeCamera)
                switchTimeBackground()
            }
            0 -> {
                timeCamera = 3
                Utils.pushTime(timeCamera)
                switchTimeBackground()
            }
        }
    }

    /**
     * Runs continueSave after a countdown of timeCamera seconds, or at once for 0. A value outside
     * 0, 3, 5 and 7 matches no branch, so continueSave is not run and isSave stays set.
     */
    private fun checkTimeSaveFile(continueSave: () -> Unit) {
        when (timeCamera) {
            3 -> {
                countDownTime(3000, 1000) {
                    continueSave.invoke()
                }
            }
            5 -> {
                countDownTime(5000, 1000) {
                    continueSave.invoke()
                }
            }
            7 -> {
                countDownTime(7000, 1000) {
                    continueSave.invoke()
                }
            }
            0 -> {
                continueSave.invoke()
            }
        }
    }

    /**
     * The label shows the full seconds at once, e.g. 5 for 5000 ms. The timer starts a second
     * later and each tick writes millisUntilFinished / 1000 by integer division, so 4999 ms shows
     * 4. Any earlier timer is cancelled before the new one starts, so only one writes the label.
     */
    private fun countDownTime(timeMax: Long, timeSleep: Long, onFinishTime: () -> Unit) {
        // Recorded first so onResume can replay the whole countdown with the same finish action.
        pendingCountDown = { countDownTime(timeMax, timeSleep, onFinishTime) }
        findViewById<TextView>(R.id.txtTimeCamera).text = "${(timeMax / 1000).toString()}"
        // Restart the countdown after a short delay; the callback runs when it finishes
        delayTime(
            data = {
                countDownTimer?.cancel()
                countDownTimer = object : CountDownTimer(timeMax, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        findViewById<TextView>(R.id.txtTimeCamera).text =
                            (millisUntilFinished / 1000).toString()
                    }

                    // Clearing pendingCountDown before the callback stops a later onResume from
                    // re-running a finished countdown.
                    override fun onFinish() {
                        pendingCountDown = null
                        onFinishTime.invoke()
                    }
                }.start()
            }, time = 1000
        )
    }

    /**
     * timerHandler is bound to the main Looper, so data runs on the main thread.
     */
    private fun delayTime(data: () -> Unit, time: Long) {
        val handler = timerHandler
        handler.postDelayed(
            {
                data.invoke()
            }, time
        )
    }


    /**
     * Makes only unSelect1 and unSelect2 transparent; viewSelect keeps its background.
     */
    private fun showBackground(viewSelect: ImageView, unSelect1: ImageView, unSelect2: ImageView) {
        unSelect1.setBackgroundColor(Color.parseColor("#00000000"))
        unSelect2.setBackgroundColor(Color.parseColor("#00000000"))
    }

    private fun resetBackgroundTime(
        viewSelect: ImageView,
        unSelect1: ImageView,
        unSelect2: ImageView
    ) {
        viewSelect.setBackgroundColor(Color.parseColor("#00000000"))
        unSelect1.setBackgroundColor(Color.parseColor("#00000000"))
        unSelect2.setBackgroundColor(Color.parseColor("#00000000"))
    }

    /**
     * Slides the filter list and arrow row down by heightAnimation dp over 200 ms and switches the
     * toggle icon; showFilterViewAnimation runs the same moves in reverse.
     */
    private fun hideFilterViewAnimation() {
        ViewAnimator
            .animate(findViewById<RelativeLayout>(R.id.rlViewFilter))
            .translationY(
                0f,
                Utils.convertDpToPixel(heightAnimation, this)
            )
            .duration(200)
            .start()
        ViewAnimator
            .animate(findViewById<LinearLayout>(R.id.llArrowCamera))
            .translationY(
                0f,
                Utils.convertDpToPixel(heightAnimation, this)
            )
            .duration(200)
            .start()
        findViewById<ImageView>(R.id.imgStateFilter).setImageDrawable(
            getDrawable(
                R.drawable.ic_arrow_rotate
            )
        )
    }

    private fun showFilterViewAnimation() {
        ViewAnimator
            .animate(findViewById<RelativeLayout>(R.id.rlViewFilter))
            .translationY(
                Utils.convertDpToPixel(heightAnimation, this),
                0f
            )
            .duration(200)
            .start()
        ViewAnimator
            .animate(findViewById<LinearLayout>(R.id.llArrowCamera))
            .translationY(
                Utils.convertDpToPixel(heightAnimation, this),
                0f
            )
            .duration(200)
            .start()
        findViewById<ImageView>(R.id.imgStateFilter).setImageDrawable(
            getDrawable(
                R.drawable.ic_arrow_camera
            )
        )
    }

    /**
     * Reads the rendered frame, filter included, from mRenderPipeline. On the UI thread it shows
     * the bitmap in the thumbnail, saves it 500 ms later and reopens the camera after a further
     * 200 ms; openCamera clears isSave 300 ms after that, about one second after the frame
     * arrived.
     */
    internal fun photoCamera() {
        mRenderPipeline!!.output({ bitmap ->
            runOnUiThread {
                findViewById<RoundedImageView>(R.id.imgPreView).setImageBitmap(bitmap)
                Handler().postDelayed({
                    saveBitmap(bitmap)
                    Handler().postDelayed({
                        releaseCamera()
                        openCamera(mCurrentCameraId)
                    }, 200)
                }, 500)
            }
        }, true)
    }

    /**
     * Toggles recording on the record-capable end render; does nothing before the camera has
     * opened.
     */
    internal fun videoCamera() {
        if (mSupportRecord != null) {
            if (mSupportRecord!!.isRecording) {
                stopRecording()
            } else {
                Log.d("videoCamera", "start=" + mSupportRecord!!.isRecording)
                startRecording()
            }
        }
    }

    /**
     * Moves the tab strip horizontally to v pixels over 300 ms; callers pass 0 dp for photo and
     * -80 dp for video.
     */
    private fun startAnimation(v: Float) {
        ViewAnimator
            .animate(findViewById<RelativeLayout>(R.id.rlChangTab))
            .translationX(v)
            .duration(300)
            .start()
    }

    @Throws(CameraAccessException::class)
    private fun flashCamera() {
        NoobCameraManager.getInstance().turnOnFlash()
    }

    fun toggleFlashMode() {}

    /**
     * Fills the filter list from ConfigData.dataKey; a list position is also the index handed to
     * getSelectedFilter.
     */
    private fun createAdapter() {
        configData = ConfigData()
        listDataFilter.clear()
        listDataFilter.addAll(configData!!.dataKey)
        initAdapterFilter()
    }

    private fun initAdapterFilter() {
        // A tap marks the item as selected in the adapter and then applies the filter at the same
        // position.
        mAdapter = FilterAdapter(listDataFilter) { data: DataConfigCamera, position: Int ->
            mAdapter!!.setItemPlayingPosition(position)
            onItemClick(position)
        }
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.rcViewFilter).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rcViewFilter).adapter = mAdapter
    }

    /**
     * Swaps the filter in the running pipeline: the current render is removed, and the one for
     * position is taken from mFilter and added. mRenderPipeline is dereferenced with !!, so this
     * must not run before onOpened. For every position except 25, a touch is placed 100 ms later
     * 50 px right of and 100 px above the view centre, e.g. (590, 860) on a 1080 x 1920 view, and
     * isTouch is set.
     */
    private fun onItemClick(position: Int) {
        mTestRender = ASHA_GLITCH_EFFECT_ArtifactsFilter(this)
        mRenderPipeline!!.removeFilterRender(mCurrentRender as FBORender?)
        mCurrentRender = mFilter!!.getSelectedFilter(position)
        mRenderPipeline!!.addFilterRender(mCurrentRender as FBORender?)
        GLRender.gLRender
        if (position != 25) {
            Handler().postDelayed({
                if (widthScreen != 0f) {
                    isTouch = true
                    mFilter!!.setTouch(widthScreen / 2f + 50, heightScreen / 2f - 100)
                }
            }, 100)
        }
    }


    abstract fun showGrallery()

    abstract fun saveFileGlitch(bitmap: Bitmap)

    /**
     * Single path by which captures reach saveFileGlitch.
     */
    private fun saveBitmap(bitmap: Bitmap) {
        saveFileGlitch(bitmap)
    }

    /**
     * Public hook that clears the shutter guard.
     */
    fun isSave() {
        isSave = false
    }

    /**
     * Starts the recorder and the chronometer and swaps the record button for the stop controls.
     */
    private fun startRecording() {
        if (mSupportRecord != null) {
            mSupportRecord!!.startRecording()
            startChronometer()
            findViewById<RelativeLayout>(R.id.cameraVideo).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.cameraVideoStart).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.viewStartVideoRecording).visibility = View.VISIBLE
        }
    }

    private fun startChronometer() {
        // Setting base to now makes the chronometer count from zero.
        findViewById<Chronometer>(R.id.chronometer).base = SystemClock.elapsedRealtime()
        findViewById<Chronometer>(R.id.chronometer).start()
        isRunningVideo = true
    }

    private fun stopChronometer() {
        findViewById<Chronometer>(R.id.chronometer).base = SystemClock.elapsedRealtime()
        findViewById<Chronometer>(R.id.chronometer).stop()
    }

    /**
     * Stopping reopens the camera, so the next recording goes to a new file path from onOpened.
     * A pause stops without reopening, since the camera is released until resume.
     */
    private fun stopRecording(reopen: Boolean = true) {
        if (mSupportRecord != null) {
            mSupportRecord!!.stopRecording()
            stopChronometer()
            isRunningVideo = false
            findViewById<RelativeLayout>(R.id.cameraVideoStart).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.cameraVideo).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.viewStartVideoRecording).visibility = View.GONE
            if (!reopen) return
            releaseCamera()
            openCamera(mCurrentCameraId)
        }
    }

    /**
     * Reads the sensor characteristics to work out whether display and sensor axes are swapped,
     * but the preview size used by the pipeline is set to 1280 x 720. State callbacks run on
     * mMainHandler, so onOpened executes on the main thread. Each step catches and logs
     * CameraAccessException on its own.
     */
    private fun openCamera(cameraFacing: Int) {
        try {
            characteristics = mCameraManager!!.getCameraCharacteristics("$cameraFacing")
            val map =
                characteristics!!.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)

            // Largest JPEG output size by pixel count, compared with CompareSizesByArea.
            val largest = Collections.max(
                Arrays.asList(
                    *map!!.getOutputSizes(ImageFormat.JPEG)
                ),
                CompareSizesByArea()
            )

            val windowManager = windowManager
            val rotation = windowManager.defaultDisplay.rotation
            val mSensorOrientation =
                characteristics!!.get(CameraCharacteristics.SENSOR_ORIENTATION)!!.toInt()
            var swappedDimensions = false
            // Dimensions count as swapped when display and sensor are a quarter turn apart, e.g.
            // ROTATION_0 with a sensor mounted at 90 or 270 degrees, or ROTATION_90 with one at 0
            // or 180.
            when (rotation) {
                Surface.ROTATION_0, Surface.ROTATION_180 -> if (mSensorOrientation == 90 || mSensorOrientation == 270) {
                    swappedDimensions = true
                }
                Surface.ROTATION_90, Surface.ROTATION_270 -> if (mSensorOrientation == 0 || mSensorOrientation == 180) {
                    swappedDimensions = true
                }
            }
            val displaySize = Point()
            windowManager.defaultDisplay.getSize(displaySize)
            var rotatedPreviewWidth = displaySize.x
            var rotatedPreviewHeight = displaySize.y
            val maxPreviewWidth = displaySize.x
            val maxPreviewHeight = displaySize.y

            if (swappedDimensions) {
                rotatedPreviewWidth = displaySize.y
                rotatedPreviewHeight = displaySize.x
            }
            // Read by onOpened to build the pipeline and by the touch listener for the preview
            // centre.
            mPreviewSize = Size(1280, 720)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }

        try {
            mCameraManager!!.openCamera(
                "" + cameraFacing,
                mStateCallback,
                mMainHandler
            )
            // Clears the shutter guard 300 ms after the open request, whether or not the device
            // has opened by then.
            Handler().postDelayed({
                isSave = false
            }, 300)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * Flips between the two facing ids, then closes the current device before opening the other;
     * any exception is only logged.
     */
    private fun switchCamera() {
        try {
            mCurrentCameraId = if (mCurrentCameraId == CAMERA_FACING_FRONT) {
                CAMERA_FACING_BACK
            } else {
                CAMERA_FACING_FRONT
            }
            releaseCamera()
            openCamera(mCurrentCameraId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private val mStateCallback = object : CameraDevice.StateCallback() {
        // Runs on the main thread and replaces the static mRenderPipeline on every open: camera
        // input at mPreviewSize with mCurrentRender, recording enabled into a millis-stamped .mp4
        // under PATH_FILE_SAVE_PHOTO, drawn into mRenderView.
        override fun onOpened(camera: CameraDevice) {
            this@CameraGlitchFilterActivity.mCameraDevice = camera
            mRenderPipeline = EZFilter.input(mCameraDevice, mPreviewSize)
                .addFilter(mCurrentRender)
                .enableRecord(PATH_FILE_SAVE_PHOTO + "" + System.currentTimeMillis() + ".mp4", true, true)
                .into(mRenderView as IFitView)

            val startPointRender = mRenderPipeline?.startPointRender
            // The capabilities are found by type: the start render may provide ISupportTakePhoto,
            // and for ISupportRecord the last matching end render wins.
            if (startPointRender is ISupportTakePhoto) {
                mSupportTakePhoto = startPointRender
            }
            for (endRender in mRenderPipeline!!.getEndPointRenders()) {
                if (endRender is ISupportRecord) {
                    mSupportRecord = endRender
                }
            }
            // Only the first open selects filter 0; later opens keep the current mCurrentRender,
            // which is added when the pipeline is built.
            if (!isStartAdapter) {
                isStartAdapter = true
                runOnUiThread {
                    mAdapter!!.setItemPlayingPosition(0)
                    onItemClick(0)
                }
            }
        }

        override fun onDisconnected(camera: CameraDevice) {
            if (mCameraDevice != null) {
                mCameraDevice!!.close()
            }
        }

        override fun onError(camera: CameraDevice, error: Int) {
            camera.close()
            // The field is cleared only if it still refers to the failed device, so a newer device
            // opened since is kept.
            if (mCameraDevice == camera) {
                mCameraDevice = null
            }
        }
    }


    /**
     * Turns the preview into a still image view: render mode 1 and FIT_CENTER, camera released,
     * the current filter removed and queued for destruction in the old pipeline, then a new
     * pipeline built from the bitmap with filter 0 added.
     */
    private fun setBitmapGlitch(bitmap: Bitmap) {
        mRenderView!!.visibility = View.VISIBLE
        mRenderView!!.setRenderMode(1)
        mRenderView!!.setScaleType(FitViewHelper.ScaleType.FIT_CENTER)
        releaseCamera()
        mRenderPipeline!!.removeFilterRender(mCurrentRender as FBORender?)
        mRenderPipeline!!.clearFilterRenders()
        mRenderPipeline!!.removeFilterRender(mCurrentRender as FBORender?)
        mRenderPipeline!!.addRenderToDestroy(mCurrentRender as GLRender?)
        mRenderPipeline = null
        mRenderPipeline = EZFilter.input(bitmap)
            .into(mRenderView as IFitView)
        mCurrentRender = mFilter!!.getSelectedFilter(0)
        mRenderPipeline!!.addFilterRender(mCurrentRender as FBORender?)
    }


    /**
     * Only sizes within maxWidth x maxHeight whose height equals width * h / w in integer math are
     * considered. With aspectRatio 1920 x 1080, 1280 x 720 qualifies since 1280 * 1080 / 1920 =
     * 720. If nothing qualifies, choices[0] is returned, which throws on an empty array.
     */
    private fun chooseOptimalSize(
        choices: Array<Size>,
        textureViewWidth: Int,
        textureViewHeight: Int,
        maxWidth: Int,
        maxHeight: Int,
        aspectRatio: Size
    ): Size {
        // Collect the supported resolutions that are at least as big as the preview Surface
        val bigEnough = ArrayList<Size>()
        // Collect the supported resolutions that are smaller than the preview Surface
        val notBigEnough = ArrayList<Size>()
        val w = aspectRatio.width
        val h = aspectRatio.height
        for (option in choices) {
            if (option.width <= maxWidth && option.height <= maxHeight &&
                option.height == option.width * h / w
            ) {
                if (option.width >= textureViewWidth && option.height >= textureViewHeight) {
                    bigEnough.add(option)
                } else {
                    notBigEnough.add(option)
                }
            }
        }

        // Pick the smallest of those big enough. If there is no one big enough, pick the
        // largest of those not big enough.
        return if (bigEnough.size > 0) {
            Collections.min(bigEnough, CompareSizesByArea())
        } else if (notBigEnough.size > 0) {
            Collections.max(notBigEnough, CompareSizesByArea())
        } else {
            choices[0]
        }

    }

    /**
     * Orders sizes by pixel count, returning only -1, 0 or 1; e.g. 1920 x 1080 against 1280 x 720
     * gives 1.
     */
    inner class CompareSizesByArea : Comparator<Size> {
        override fun compare(lhs: Size, rhs: Size): Int {
            // We cast here to ensure the multiplications won't overflow
            return java.lang.Long.signum(
                lhs.width.toLong() * lhs.height - rhs.width.toLong() * rhs.height
            )
        }

    }

    /**
     * Closes and forgets the current device; with none open it only nulls the field, so it may be
     * called when nothing is open.
     */
    private fun releaseCamera() {
        if (mCameraDevice != null) {
            mCameraDevice!!.close()
        }
        mCameraDevice = null
    }

    /**
     * Feeds raw angles through roundOrientation into mOrientation, ignoring ORIENTATION_UNKNOWN
     * readings so the last snapped value stays.
     */
    private inner class MyOrientationEventListener(context: Context) :
        OrientationEventListener(context) {

        override fun onOrientationChanged(orientation: Int) {
            if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                return
            }
            mOrientation = roundOrientation(orientation, mOrientation)
        }
    }

    /**
     * Reopens the camera on every resume, since onPause always releases it, and replays a
     * countdown cut off by the pause from its full length.
     */
    override fun onResume() {
        super.onResume()
        mOrientationEventListener!!.enable()
        openCamera(mCurrentCameraId)
        pendingCountDown?.invoke()
    }

    /**
     * Drops the delayed timer start and cancels the running timer but keeps pendingCountDown for
     * onResume. An active recording is stopped without reopening before the camera is closed.
     */
    override fun onPause() {
        super.onPause()
        mOrientationEventListener!!.disable()
        timerHandler.removeCallbacksAndMessages(null)
        countDownTimer?.cancel()
        if (isRunningVideo) stopRecording(reopen = false)
        releaseCamera()
    }

    override fun onDestroy() {
        super.onDestroy()
        mRenderPipeline = null
    }

    companion object {
        @JvmField
        var mPreviewSize: Size? = null

        /**
         * With the 45 degree half step, roundOrientation needs 50 degrees of change before
         * switching.
         */
        private val ORIENTATION_HYSTERESIS = 5

        /**
         * These values double as the camera id strings given to CameraManager, "0" for back and
         * "1" for front.
         */
        private val CAMERA_FACING_BACK = 0

        private val CAMERA_FACING_FRONT = 1

        private val MIN_PREVIEW_WIDTH = 1280

        private val MIN_PREVIEW_HEIGHT = 720

        private val MAX_PREVIEW_WIDTH = 1920

        private val MAX_PREVIEW_HEIGHT = 1080

        var FOLDER_Pictures = "Pictures/"
        /**
         * Built once when the class loads, from Utils.FOLDER_SAVE_PHOTO as it is then; each
         * recording is written under it with a millis timestamp and .mp4.
         */
        var PATH_FILE_SAVE_PHOTO =
            "mnt/sdcard/" + FOLDER_Pictures + Utils.FOLDER_SAVE_PHOTO + "/"

        /**
         * This is static; it is replaced in onOpened and cleared when the activity is destroyed.
         */
        var mRenderPipeline: RenderPipeline? = null
    }
}
