/*
 * Runs a shape-blending screen: it puts the two images into a ShapeViewBlender, lists shape icons
 * in a horizontal picker, and loads the chosen shape into the view through Glide targets.
 * viewConfig must run first, because the touch listeners, the adapter callback and the private
 * targets all read the lateinit views it stores in the companion object. Saving draws the custom
 * view into a bitmap, writes it through UtilLibKotlin, returns the path as the activity result and
 * finishes the activity. The back button opens a save dialog whose handler either saves the same
 * way or just finishes.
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
import g3.libblender.adapter.OnShapeSelectReskinListener
import g3.libblender.adapter.ShapeBlenderReskinAdapter
import g3.libblender.customview.ShapeViewBlender
import g3.libblender.dialog.SaveDialog
import g3.libblender.dialog.SaveDialogListener
import lib.mylibutils.UtilLibKotlin
import java.io.File
import java.util.Calendar

/**
 * The context must be an Activity, since returnIntent and the discard path cast it to one.
 */
class BlenderModuleReskin(val context: Context){
    private var uriFile = ""
    private var bitmapBelow: Bitmap? = null
    private var bitmapAbove: Bitmap? = null
    var shapeAdapter: ShapeBlenderReskinAdapter? = null
    private var listShape: MutableList<Int> = ArrayList()
    private var listIconShape: MutableList<Int> = ArrayList()

    /**
     * The lists are built by walking every integer from a start id to a stop id, so the result
     * only matches the named drawables if these ids are consecutive.
     */
    private var startImageDrawable = R.drawable.frame_shape_01
    private var stopImageDrawable = R.drawable.frame_shape_30
    private var startIconShape = R.drawable.ic_shape_01
    private var stopIconShape = R.drawable.ic_shape_34

    var onShapeBlenderListener: OnShapeBlenderReskinListeners? = null
    private var savedImageURI: Uri?= null

    companion object {
        /**
         * Expected list sizes; the adapter only gets data when both built lists have exactly these
         * counts.
         */
        const val MAX_SIZE_SHAPE = 30
        const val MAX_SIZE_ICON = 34

        const val INTERNAL_STORAGE_FILE_BLENDER = "INTERNAL_STORAGE_FILE_BLENDER"

        /**
         * These views live in the companion object, so they are shared by every instance and by
         * the top-level targets; reading one before viewConfig throws
         * UninitializedPropertyAccessException.
         */
        lateinit var rvShape: RecyclerView
        lateinit var pbLoading: ProgressBar
        lateinit var layoutPhoto: LinearLayout
        lateinit var customPhoto: ShapeViewBlender
        lateinit var btnBack: ImageView
        lateinit var btnSave: LinearLayout
    }


    fun viewConfig(
        _btnBack: ImageView,
        _btnSave: LinearLayout,
        _layoutPhoto: LinearLayout,
        _customPhoto: ShapeViewBlender,
        _rvShape: RecyclerView,
        _pbLoading: ProgressBar,
        _bitmapBelow: Bitmap,
        _bitmapAbove: Bitmap
        ){
        btnBack = _btnBack
        btnSave = _btnSave
        rvShape = _rvShape
        pbLoading = _pbLoading
        layoutPhoto = _layoutPhoto
        customPhoto = _customPhoto
        bitmapBelow = _bitmapBelow
        bitmapAbove = _bitmapAbove
        customPhoto.setBackgroundAndTemplate(bitmapBelow, bitmapAbove)
        // The adapter must exist before setListShapeData, whose setData call is a safe call and
        // would otherwise be skipped.
        setBlenderShapeRecyclerView()
        setListShapeData()
        // Loads the first frame as the initial shape, at position 0.
        setDefaultShape()
        onEventListener()

    }

    private fun onEventListener(){
        // DOWN shrinks the button to 0.8 and UP restores it and acts; returning true consumes DOWN
        // so that UP is delivered here.
        btnBack.setOnTouchListener { v, event ->
            when(event.action){
                MotionEvent.ACTION_DOWN ->{
                    setScale(btnBack,0.8f)
                }
                MotionEvent.ACTION_UP ->{
                    setScale(btnBack,1.0f)
                    // A new dialog is built on every release; its handler keeps a reference back
                    // to this module.
                    val saveDialog = SaveDialog()
                    saveDialog.showSaveDialog(context)
                    saveDialog.setSaveDialogListener(SaveDialogHandler(this))
                }
            }
            return@setOnTouchListener true
        }
        btnSave.setOnTouchListener { v, event ->
            when(event.action){
                MotionEvent.ACTION_DOWN ->{
                    setScale(btnSave,0.8f)
                }
                MotionEvent.ACTION_UP ->{
                    setScale(btnSave,1.0f)
                    extractBitmap(customPhoto)
                }
            }
            return@setOnTouchListener true
        }
    }

    fun extractBitmap(view: View) {
        // The current time in milliseconds names the file, so each save gets a new name.
        val current = Calendar.getInstance().timeInMillis
        // createBitmap throws if the view has not been laid out yet and its width or height is
        // zero.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        // The !! throws a NullPointerException if the save returns null.
        val uri = UtilLibKotlin.saveToInternalStorage(context, bitmap, "$current.png", true)!!
        uriFile = uri
        returnIntent(uri)
        val root =  Environment.getExternalStorageDirectory()
        val myDir = File(root, "libblender")
        myDir.mkdirs()
        if (!myDir.exists()){ myDir.mkdirs() }
    }

    private fun setDefaultShape(){
        Glide.with(context).asBitmap().load(startImageDrawable)
            .into(DefaultShapeTarget())
    }


    private fun setListShapeData(){
        // The loop is inclusive of both ends; with consecutive ids from frame_shape_01 to
        // frame_shape_30 it adds 30 entries.
        for (i in startImageDrawable..stopImageDrawable){
            listShape.add(i)
            if (i == stopImageDrawable){
                break
            }
        }

        for(i in startIconShape .. stopIconShape){
            listIconShape.add(i)
            if (i == stopIconShape){
                break
            }
        }

        // If either count differs, the progress bar stays visible and the adapter keeps its empty
        // list.
        if(listShape.size == MAX_SIZE_SHAPE && listIconShape.size == MAX_SIZE_ICON) {
            pbLoading.visibility = View.GONE
            shapeAdapter?.setData(listIconShape)
        }
    }

    private fun setBlenderShapeRecyclerView(){
        shapeAdapter = ShapeBlenderReskinAdapter(context, mutableListOf())
        rvShape.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rvShape.adapter = shapeAdapter

        shapeAdapter?.setOnShapeSelectReskinListener(object: OnShapeSelectReskinListener{
            override fun onSelectShape(item: Int, position: Int) {
                onShapeBlenderListener?.onItemClick()
                shapeAdapter?.setCurrentPosition(position)
                // Icons past the frame list use their own shape drawables
                if (position in 30..33){
                    // listShape only has indices 0 to 29, so icons at 30 to 33 map to separate
                    // drawables; for example, position 31 loads shape_31 and position 5 loads
                    // listShape[5].
                    val shapeRes = when(position){
                        30 -> R.drawable.shape_30
                        31 -> R.drawable.shape_31
                        32 -> R.drawable.shape_32
                        33 -> R.drawable.shape_33
                        else -> null
                    }
                    shapeRes?.let { loadShape(it,position) }
                }else {
                    loadShape(listShape[position],position)
                }

            }
        } )
    }

    /**
     * Glide decodes the bitmap asynchronously, and ShapeTarget carries the position through to
     * setShape.
     */
    private fun loadShape(resource: Int, position: Int){
        Glide.with(context).asBitmap().load(resource)
            .into(ShapeTarget(position))

    }

    private fun setScale(view: View, scale: Float){
        view.scaleX = scale
        view.scaleY = scale
    }

    /**
     * Puts the path under INTERNAL_STORAGE_FILE_BLENDER, sets RESULT_OK and finishes the calling
     * activity.
     */
    private fun returnIntent(file: String){
        val returnIntent = Intent()
        returnIntent.putExtra(INTERNAL_STORAGE_FILE_BLENDER, file)
        (context as Activity).setResult(Activity.RESULT_OK,returnIntent)
        context.finish()
    }

}

/**
 * Saving reuses the shared customPhoto, so it captures whatever shape is shown at that moment.
 */
private class SaveDialogHandler(private val reskin: BlenderModuleReskin) : SaveDialogListener {
    override fun onSave() {
        reskin.extractBitmap(BlenderModuleReskin.customPhoto)
    }

    override fun onDiscard() {
        (reskin.context as Activity).finish()
    }
}

/**
 * Always passes position 0, matching the default frame loaded by setDefaultShape.
 */
private class DefaultShapeTarget : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        BlenderModuleReskin.customPhoto.setShape(resource, 0)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}

private class ShapeTarget(private val position: Int) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        BlenderModuleReskin.customPhoto.setShape(resource, position)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
