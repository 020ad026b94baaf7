/*
 * Drives a shape-blending editor screen: it takes two layer bitmaps and the screen's views, fills
 * a horizontal list of shape icons, and paints the chosen shape frame into a ShapeViewBlender
 * together with the two layers. A shape choice flows from the adapter's select callback into
 * loadShape, where Glide decodes the drawable and hands it to the custom view. Saving renders that
 * view to a PNG in internal storage and returns the file path to the calling Activity before
 * finishing it. The views live in companion fields shared by every instance, so viewConfig must
 * run before any other call.
 */
package g3.libblender.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import g3.libblender.R
import g3.libblender.adapter.OnShapeSelectListener
import g3.libblender.adapter.ShapeAdapter
import g3.libblender.customview.ShapeViewBlender
import g3.libblender.dialog.SaveDialog
import g3.libblender.dialog.SaveDialogListener

import java.io.File
import java.util.Calendar

import lib.mylibutils.UtilLibKotlin

@Suppress("DEPRECATION")
class BlenderModule(private val context: Context) {

    companion object {
        /**
         * Expected counts of frame drawables and icon drawables; the adapter gets its data only
         * when both collected lists reach exactly these sizes.
         */
        const val MAX_SIZE_SHAPE = 30
        const val MAX_SIZE_ICON = 34
        /**
         * Key of the result Intent extra that carries the saved PNG path back to the caller.
         */
        const val INTERNAL_STORAGE_FILE_BLENDER = "INTERNAL_STORAGE_FILE_BLENDER"

        /**
         * These sit in the companion object, so each viewConfig call replaces them for all
         * instances, and reading one before viewConfig throws
         * UninitializedPropertyAccessException.
         */
        lateinit var rvShape: RecyclerView
        lateinit var customPhoto: ShapeViewBlender
        lateinit var pbLoading: ProgressBar
        lateinit var btnBack: ImageView
        lateinit var btnSave: LinearLayout
        lateinit var layoutPhoto: LinearLayout
    }

    private var savedImageURI: Uri? = null
    var shapeAdapter: ShapeAdapter? = null
    var onShapeBlenderListener: OnShapeBlenderListener? = null
    private var bitmapBelow: Bitmap? = null
    private var bitmapAbove: Bitmap? = null

    /**
     * Filled by setListShapeData: listShape holds the frame drawables loaded when a shape is
     * picked, and listIconShape holds the icons shown in the list.
     */
    private var listShape: MutableList<Int>? = mutableListOf()
    private var listIconShape: MutableList<Int>? = mutableListOf()
    /**
     * Bounds of the ID ranges walked in setListShapeData; startImageDrawable is also the frame
     * shown before any selection.
     */
    private var startImageDrawable = R.drawable.frame_shape_01
    private var stopImageDrawable = R.drawable.frame_shape_30

    private var startIconShape = R.drawable.ic_shape_01
    private var stopIconShape = R.drawable.ic_shape_34

    private var uriFile = ""

    /**
     * Stores the views and layer bitmaps, then builds the adapter before filling the lists,
     * because setListShapeData hands the icons to the adapter only if it is already non-null;
     * afterwards it loads the default frame and wires the buttons.
     */
    fun viewConfig(
        _btnBack: ImageView,
        _btnSave: LinearLayout,
        _layoutPhoto: LinearLayout,
        _customPhoto: ShapeViewBlender,
        _rvShape: RecyclerView,
        _pbLoading: ProgressBar,
        _bitmapBelow: Bitmap,
        _bitmapAbove: Bitmap
    ) {
        btnBack = _btnBack
        btnSave = _btnSave
        rvShape = _rvShape
        pbLoading = _pbLoading
        layoutPhoto = _layoutPhoto
        customPhoto = _customPhoto

        this.bitmapBelow = _bitmapBelow
        this.bitmapAbove = _bitmapAbove

        setBlenderShapeRecyclerView()
        setListShapeData()
        setDefaultShape()
        onEventListener()
    }

    private fun onEventListener() {
        // Shrinks the button to 80% on press and restores it on release; returning true consumes
        // every event, so the press effect and the action come only from this listener.
        btnBack.setOnTouchListener { _, motionEvent ->
            when(motionEvent.action) {
                MotionEvent.ACTION_DOWN -> setScale(btnBack, 0.8F)
                MotionEvent.ACTION_UP -> {
                    setScale(btnBack, 1F)
                    // Releasing back opens a save prompt: discard finishes the Activity without
                    // setting a result, while save goes through extractBitmap, which sets
                    // RESULT_OK and finishes.
                    val saveDialog = SaveDialog()
                    saveDialog.showSaveDialog(context)
                    saveDialog.setSaveDialogListener(object : SaveDialogListener {
                        override fun onDiscard() {
                            (context as Activity).finish()
                        }

                        override fun onSave() {
                            extractBitmap(customPhoto)
                        }
                    })
                }
            }
            true
        }

        btnSave.setOnTouchListener { _, motionEvent ->
            when(motionEvent.action) {
                MotionEvent.ACTION_DOWN -> setScale(btnSave, 0.8F)
                MotionEvent.ACTION_UP -> {
                    setScale(btnSave, 1F)
                    extractBitmap(customPhoto)
                }
            }
            true
        }
    }

    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap, so the view must already be
     * laid out; a zero width or height makes createBitmap throw.
     */
    fun extractBitmap(view: View) {
        val timeInMillis: Long = Calendar.getInstance().timeInMillis

        val returnedBitmap = Bitmap
            .createBitmap(
                view.width,
                view.height, Bitmap.Config.ARGB_8888
            )
        val canvas = Canvas(returnedBitmap)
        view.draw(canvas)

        // The file is named after the current time in milliseconds so saves do not overwrite each
        // other; the !! turns a null result from the save helper into a NullPointerException, so
        // returnIntent runs only with a path.
        uriFile = UtilLibKotlin.saveToInternalStorage(context, returnedBitmap,
            "${timeInMillis}.png", true)!!

        // returnIntent finishes the Activity, but the remaining lines of this method still run.
        returnIntent(uriFile)

        val path = Environment.getExternalStorageDirectory()
        val dir = File(path, "libblender")

        dir.mkdirs()

        if (!dir.exists()) dir.mkdirs()
    }

    private fun setDefaultShape() {
        // Glide loads asynchronously, so the view shows nothing from this module until the
        // callback sets the first frame and reapplies both layers.
        Glide.with(context)
            .asBitmap()
            .load(startImageDrawable)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    UtilLibKotlin.logcat("b_module", "onResourceReady: TESTED")
                    customPhoto.bitmap = resource
                    customPhoto.setBackgroundAndTemplate(this@BlenderModule.bitmapBelow, this@BlenderModule.bitmapAbove)
                }
                override fun onLoadCleared(placeholder: Drawable?) {
                    UtilLibKotlin.logcat("b_module", "onLoadCleared: TESTED")
                }
            })
    }

    private fun setListShapeData() {
        // Adds every integer from the start ID to the stop ID inclusive, so the list length equals
        // the numeric gap between the two resource IDs plus one.
        if (startImageDrawable <= stopImageDrawable) {
            for (item in startImageDrawable..stopImageDrawable) {
                listShape?.add(item)
                if (item == stopImageDrawable) break
            }
        }

        if (startIconShape <= stopIconShape) {
            for (item in startIconShape..stopIconShape) {
                listIconShape?.add(item)
                if (item == stopIconShape) break
            }
        }

        // Only when both sizes match the constants does the spinner hide and the adapter receive
        // the icons; otherwise the list stays empty and the progress bar stays visible.
        if (listShape!!.size == MAX_SIZE_SHAPE && listIconShape!!.size == MAX_SIZE_ICON) {
            pbLoading.visibility = View.GONE

            shapeAdapter?.setData(listIconShape!!)
        }
    }

    private fun setBlenderShapeRecyclerView() {
        shapeAdapter = ShapeAdapter(context, mutableListOf<Int>())
        rvShape.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvShape.adapter = shapeAdapter

        // On a tap, the listener is notified first, then the highlight moves to the tapped
        // position, and only after that is the matching frame loaded.
        shapeAdapter?.setOnShapeSelectListener(object : OnShapeSelectListener {
            override fun onSelectShape(item: Int, position: Int) {
                onShapeBlenderListener?.onItemClick()
                shapeAdapter?.setCurrentPosition(position)

                // The list shows 34 icons, but listShape holds only 30 frames at indices 0 to 29,
                // so positions 30 to 33 use their own drawables; for example, position 31 loads
                // shape_31 and position 5 loads listShape[5].
                if (position in 30..33) {
                    val shape = when(position) {
                        30 -> {
                            R.drawable.shape_30
                        }
                        31 -> {
                            R.drawable.shape_31
                        }
                        32 -> {
                            R.drawable.shape_32
                        }
                        33 -> {
                            R.drawable.shape_33
                        }
                        else -> null
                    }

                    shape?.let { loadShape(it, position) }
                } else {
                    loadShape(listShape!![position], position)
                }
            }
        })
    }

    /**
     * Decodes the drawable resource with Glide and, when it arrives, sets it as the view's shape
     * bitmap and reapplies the two layers so the view redraws with the new frame.
     */
    private fun loadShape(pathName: Int, position: Int) {
        Glide.with(context)
            .asBitmap()
            .load(pathName)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    UtilLibKotlin.logcat("b_module", "onResourceReady: TESTED")

                    customPhoto.bitmap = resource
                    customPhoto.setBackgroundAndTemplate(bitmapBelow, bitmapAbove)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    UtilLibKotlin.logcat("b_module", "onLoadCleared: TESTED")
                }
            })
    }

    private fun setScale(view: View, scale: Float) {
        view.scaleX = scale
        view.scaleY = scale
    }

    /**
     * Requires context to be an Activity, otherwise the cast throws ClassCastException; the caller
     * reads the path under INTERNAL_STORAGE_FILE_BLENDER.
     */
    private fun returnIntent(uriFile: String) {
        val returnIntent = Intent()
        returnIntent.putExtra(INTERNAL_STORAGE_FILE_BLENDER, uriFile)
        (context as Activity).setResult(Activity.RESULT_OK, returnIntent);
        context.finish()
    }

}
