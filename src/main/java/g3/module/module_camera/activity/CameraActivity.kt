/*
 * Runs a live preview with android.hardware.Camera on a SurfaceView, and takes, turns, saves and
 * shows one photo at a time. The camera opens in onResume and is released in onPause. The preview
 * starts once both the camera is open and the surface exists, from whichever of the two comes
 * second. A shot is decoded, turned upright, passed through the chosen filter and written to
 * public Pictures; then the preview restarts and the save panel shows the photo. Moving to other
 * screens is left to abstract hooks that a subclass fills in.
 */
package g3.module.module_camera.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.Camera
import android.media.MediaScannerConnection
import android.os.Bundle
import android.os.Environment
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.seu.magicfilter.filter.helper.MagicFilterType

import g3.module.module_camera.R
import g3.module.module_camera.adapter.FilterAdapter
import g3.module.module_camera.data.entities.FilterType
import g3.module.module_camera.utils.AppConstCamera
import g3.module.module_camera.utils.TypePhotoEditor
import g3.module.module_camera.widget.CameraHawkUtils

import java.io.File
import java.io.FileOutputStream

/**
 * The filter camera: a preview with a filter list, a shutter, a lens switch and the gallery. A
 * photo is saved to Pictures/<AppConstCamera.FOLDER_SAVE_PHOTO>; the save panel then offers the
 * editor, frames, collage or portrait for it. The app's subclass opens those screens.
 */
abstract class CameraActivity : BaseActivity(), SurfaceHolder.Callback {
    /**
     * Null while released or when opening failed; shutter and preview calls skip the camera then.
     */
    private var camera: Camera? = null
    /**
     * Kept across pause and resume, so onResume reopens the lens that was last chosen.
     */
    private var cameraId = Camera.CameraInfo.CAMERA_FACING_BACK
    /**
     * Set by the surface callbacks, so openCamera knows whether it can start the preview itself.
     */
    private var surfaceReady = false
    /**
     * Stays true from the shutter press until the picture callback runs.
     */
    private var isTaking = false
    /**
     * Empty until a save succeeds. The save panel's buttons pass it on as it stands.
     */
    private var pathSave = ""
    /**
     * Changed only by the filter list and read at the next shot.
     */
    private var filterType = MagicFilterType.NONE
    private var surfaceCamera: SurfaceView? = null
    private var llViewSave: LinearLayout? = null

    override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        setContentView(R.layout.activity_camera_filter)
        surfaceCamera = findViewById(R.id.surfaceCamera)
        surfaceCamera!!.holder.addCallback(this)
        llViewSave = findViewById(R.id.llViewSave)
        initFilter()
        listener()
    }

    /**
     * Every filter is listed until the user unchecks it in the filter settings, so the first
     * start fills the shown list with all of them.
     */
    private fun initFilter() {
        // Two caches, keyed by the companion's folder names: one for favourite filters and one for
        // the filters to list.
        val hawkFavorite = CameraHawkUtils<String>(FOLDER_FAVORITE_FILTER)
        val hawkListFilter = CameraHawkUtils<String>(FOLDER_LIST_FILTER)
        // On the first start the list cache is empty, so it gets every MagicFilterType name. After
        // that it keeps whatever the settings left in it.
        if (hawkListFilter.getListAllDataCache().isEmpty()) {
            for (type in MagicFilterType.values()) hawkListFilter.addCacheItem(type.toString())
        }
        val filters = ArrayList<FilterType>()
        for (type in MagicFilterType.values()) filters.add(FilterType(type))
        val adapter = FilterAdapter(this, filters, hawkFavorite, hawkListFilter)
        // Only records the choice; the filter is applied to the next photo, in applyFilter.
        adapter.setOnFilterChangeListener { type, _ -> filterType = type }
        val rcFilter = findViewById<RecyclerView>(R.id.rcFilterCamera)
        rcFilter.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rcFilter.adapter = adapter
    }

    private fun listener() {
        findViewById<View>(R.id.btnCaptureCamera).setOnClickListener { takePicture() }
        findViewById<View>(R.id.btnSwitchCamera).setOnClickListener { switchCamera() }
        findViewById<View>(R.id.btnGalleryCamera).setOnClickListener { showLibGallery() }
        findViewById<View>(R.id.btnBackCamera).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.btnCloseSave).setOnClickListener { hideViewSave() }
        findViewById<View>(R.id.btnSaveEditor).setOnClickListener {
            nextPhotoEditor(TypePhotoEditor.PHOTO_EDITOR, pathSave, CONTINUE_WITH_NONE)
        }
        findViewById<View>(R.id.btnSaveCollage).setOnClickListener {
            nextPhotoEditor(TypePhotoEditor.PHOTO_COLLAGE, pathSave, CONTINUE_WITH_NONE)
        }
        findViewById<View>(R.id.btnSaveFrame).setOnClickListener { onPhotoFrames(pathSave) }
        findViewById<View>(R.id.btnSavePortrait).setOnClickListener { libPor(pathSave) }
    }

    override fun onResume() {
        super.onResume()
        openCamera()
    }

    override fun onPause() {
        super.onPause()
        releaseCamera()
    }

    override fun onStop() {
        super.onStop()
        onStopCamera()
    }

    override fun onBackPressed() {
        // The back key first closes the save panel, then leaves the camera.
        if (llViewSave!!.visibility == View.VISIBLE) {
            hideViewSave()
            return
        }
        // The subclass's onBack runs before super.onBackPressed finishes the screen.
        onBack()
        super.onBackPressed()
    }

    private fun openCamera() {
        // A second call while a camera is held does nothing, so it never opens twice.
        if (camera != null) return
        try {
            camera = Camera.open(cameraId)
        } catch (e: RuntimeException) {
            e.printStackTrace()
            return
        }
        // If the surface is not ready yet, surfaceCreated starts the preview later.
        if (surfaceReady) startPreview()
    }

    private fun startPreview() {
        try {
            camera?.setPreviewDisplay(surfaceCamera!!.holder)
            val info = cameraInfo()
            // The front lens's preview is mirrored, so its angle is counted the other way. For
            // example, orientation 270 gives (360 − 270) % 360 = 90, and 0 gives 0 through the
            // outer modulo. The back lens uses its orientation, such as 90, as it is.
            camera?.setDisplayOrientation(
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) (360 - info.orientation % 360) % 360
                else info.orientation
            )
            camera?.startPreview()
        } catch (e: Exception) {
            // Errors are only printed and the preview stays off.
            e.printStackTrace()
        }
    }

    private fun releaseCamera() {
        // The preview stops before release. Setting camera to null lets openCamera open a lens
        // again.
        camera?.stopPreview()
        camera?.release()
        camera = null
    }

    private fun switchCamera() {
        // With fewer than two lenses nothing switches; otherwise the id toggles between back and
        // front.
        if (Camera.getNumberOfCameras() < 2) return
        cameraId = if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            Camera.CameraInfo.CAMERA_FACING_FRONT
        } else {
            Camera.CameraInfo.CAMERA_FACING_BACK
        }
        // Releasing first is needed because openCamera returns at once while a camera is held.
        releaseCamera()
        openCamera()
    }

    private fun cameraInfo(): Camera.CameraInfo {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        return info
    }

    /**
     * The shutter is ignored while a photo is being taken.
     */
    private fun takePicture() {
        // The local copy keeps the capture on the camera held at the press.
        val camera = camera ?: return
        if (isTaking) return
        // Set before the call and cleared first thing in the callback, so a second press in
        // between is dropped.
        isTaking = true
        camera.takePicture(null, null) { data, _ ->
            isTaking = false
            // Null data gives length 0; a failed decode ends the callback without saving.
            val picture = BitmapFactory.decodeByteArray(data, 0, data?.size ?: 0) ?: return@takePicture
            pathSave = savePhoto(applyFilter(uprightPicture(picture)))
            // The preview stops once a picture is taken, so it is restarted here.
            startPreview()
            // The panel opens only when the file was written.
            if (pathSave.isNotEmpty()) showViewSave()
        }
    }

    /**
     * The sensor's picture turned as the screen shows it; the front lens's is mirrored as well, like
     * its preview.
     */
    private fun uprightPicture(picture: Bitmap): Bitmap {
        val info = cameraInfo()
        // The copy is skipped only for a back lens with orientation 0. A back lens at 90, for
        // example, is turned 90 degrees.
        if (info.orientation == 0 && info.facing != Camera.CameraInfo.CAMERA_FACING_FRONT) return picture
        val matrix = Matrix()
        matrix.postRotate(info.orientation.toFloat())
        // Scaling after the rotation mirrors the already upright picture across, to match the
        // front preview.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) matrix.postScale(-1f, 1f)
        return Bitmap.createBitmap(picture, 0, 0, picture.width, picture.height, matrix, true)
    }

    /**
     * The chosen filter's effect. NONE, the only kind the filter library gives here, keeps the
     * picture as it is.
     */
    private fun applyFilter(picture: Bitmap): Bitmap {
        return when (filterType) {
            MagicFilterType.NONE -> picture
        }
    }

    /**
     * Writes the photo as a JPEG into Pictures/<folder> and adds it to the media store; gives its
     * path, or "" when it could not be written.
     */
    private fun savePhoto(picture: Bitmap): String {
        val folder = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            AppConstCamera.FOLDER_SAVE_PHOTO
        )
        folder.mkdirs()
        // The name is the current time in milliseconds plus the save format's extension.
        val file = File(folder, "" + System.currentTimeMillis() + AppConstCamera.FORMAT_FILE_SAVE)
        try {
            // JPEG at quality 100; use closes the stream even when compress throws.
            FileOutputStream(file).use { picture.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
        // The scan adds the new file to the media store so other apps can see it.
        MediaScannerConnection.scanFile(this, arrayOf(file.absolutePath), arrayOf(AppConstCamera.FORMAT_TYPE_JPG), null)
        return file.absolutePath
    }

    private fun showViewSave() {
        // The panel decodes the saved file again from disk rather than reusing the taken bitmap.
        findViewById<ImageView>(R.id.imgSaveCamera).setImageBitmap(BitmapFactory.decodeFile(pathSave))
        llViewSave!!.visibility = View.VISIBLE
        viewSaveShow()
    }

    private fun hideViewSave() {
        llViewSave!!.visibility = View.GONE
        goneViewSave()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
        // When the camera opened before the surface existed, the preview begins here.
        if (camera != null) startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
        // The display is gone, so only the preview stops; the camera stays open until onPause.
        camera?.stopPreview()
    }

    /**
     * Called by the editor and collage buttons with pathSave and the "none" continue code.
     */
    abstract fun nextPhotoEditor(type_photo_editor: TypePhotoEditor, pathFile: String, typeContinue: Int)

    abstract fun nextPhotoEditorActivity(type_photo_editor: TypePhotoEditor, pathFile: String, typeContinue: Int)

    /**
     * Called after the save panel is hidden, from its close button or the back key.
     */
    abstract fun goneViewSave()

    abstract fun onPhotoFrames(pathFile: String)

    abstract fun onBack()

    /**
     * Called from the gallery button.
     */
    abstract fun showLibGallery()

    abstract fun libPor(pathSave: String)

    /**
     * Called after the save panel is shown with the new photo.
     */
    abstract fun viewSaveShow()

    /**
     * Called from onStop, after the camera was already released in onPause.
     */
    abstract fun onStopCamera()

    companion object {
        // Cache names for the favourite filters and the listed filters.
        private const val FOLDER_FAVORITE_FILTER = "FOLDER_FAVORITE_FILTER_CAMERA"
        private const val FOLDER_LIST_FILTER = "FOLDER_LIST_FILTER_CAMERA"
        // The editor's "continue with" code for none: the photo just opens in the editor.
        private const val CONTINUE_WITH_NONE = 0
    }
}
