/*
 * Drives an Android image-effect screen. viewConfig receives a cut-out bitmap, the original bitmap
 * and every widget, stores the widgets in companion fields, then wires the tab, seek bar, touch
 * and button handlers. Four bottom tabs pick between two helpers: barItemPosition01 serves tabs 0
 * and 1, and barItemPosition23 serves tabs 2 and 3. barCurrentSelected routes each control to the
 * helper of the current tab. After the image frame is first laid out, both bitmaps are rescaled to
 * fit it with their aspect ratio kept. Saving, either directly or from the back dialog, draws the
 * frame into a bitmap, stores it through UtilLibKotlin, and returns its path to the calling
 * Activity as a result extra before finishing it.
 */
package g3.module.motion.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.net.Uri
import android.os.Handler
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import g3.module.motion.R
import g3.module.motion.customview.BottomBarItem
import g3.module.motion.dialog.SaveDialog
import g3.module.motion.dialog.SaveDialogListener
import g3.module.motion.function.BarItemPosition01
import g3.module.motion.function.BarItemPosition23
import g3.module.motion.`object`.TranslationObject

import lib.mylibutils.UtilLibKotlin

/**
 * context must be an Activity, because the back dialog and returnIntent cast it to one to finish
 * it and to set the result.
 */
class MotionModule(private val context: Context) {

    /**
     * Helper for tabs 0 and 1 (barOne, barTwo). Dragging on the frame, density, and the color
     * modes of those tabs are sent here.
     */
    private val barItemPosition01 = BarItemPosition01(context)
    /**
     * Helper for tabs 2 and 3 (barFour, barFive). The rotate and spacing seek bars reach only this
     * helper.
     */
    private val barItemPosition23 = BarItemPosition23(context)

    // ****************************
    // * On bar item click events *
    // ****************************
    var onBarItemListener: OnBarItemListener? = null

    // crop and extract image bitmap
    private var bitmapCutted: Bitmap? = null
    /**
     * Shown in imgMainBackground. It is replaced by a copy rescaled to the frame size in
     * setSizeImage once the frame is first laid out.
     */
    private var bitmapOrigin: Bitmap? = null
    private var savedImageURI: Uri? = null
    /**
     * Holds the path string returned by the last save in extractBitmap.
     */
    private var uriFile: String = ""

    // current selected tab
    private var barCurrentSelected: Int = 0

    // last selected tab
    private var lastTab = 0

    // ************************
    // * List color or Effect *
    // ************************
    private var countOfClick = 0
    /**
     * Ten ARGB colors kept as Long literals and converted with toInt when used as color filters.
     * Single-color modes index 0 to 9 here, reached when countOfClick is 3 to 12.
     */
    private var listColorFilter: List<Long> = listOf(
        0xFF00FF00,
        0xFF0000FF,
        0xFFFF0000,
        0xFF6200EE,
        0xFFE33FE0,
        0xFFE66C00,
        0xFFF7FF25,
        0xFF03C3DC,
        0xFF15D66C,
        0xFF88FF00
    )
    /**
     * Opaque white. Under MULTIPLY each pixel stays as it is, so applying it clears the tint of a
     * motion image.
     */
    private var noColorFilter = 0xffffffff
    /**
     * Has no alpha byte, so after toInt it is a fully transparent color. With SRC_ATOP it leaves
     * the button image as drawn.
     */
    private var noColorFilter2 = 0xffffff

    // list bar item for control button selected
    private var listBarItem: ArrayList<Any>? = null

    /**
     * Must be called once before anything else, because the companion widget fields are lateinit
     * and every handler reads them. The bitmaps are stored first, since initView and the layout
     * listener read them.
     */
    fun viewConfig(
        _bitmapCutted: Bitmap,
        _bitmapOrigin: Bitmap,
        _btnBack: RelativeLayout,
        _btnSave: LinearLayout,
        _layoutImage: FrameLayout,
        _imgMainBackground: ImageView,
        _imgMain: ImageView,
        _barOne: BottomBarItem,
        _barTwo: BottomBarItem,
        _barFour: BottomBarItem,
        _barFive: BottomBarItem,
        _btnCompare: RelativeLayout,
        _imgChangeColor: ImageView,
        _btnFree: RelativeLayout,
        _txtFree: TextView,
        _btnBoth: RelativeLayout,
        _txtBoth: TextView,
        _sbSize: SeekBar,
        _sbDensity: SeekBar,
        _sbRotate: SeekBar,
        _sbSpacing: SeekBar,
        _sbOpacity: SeekBar,
        _layoutDensity: LinearLayout,
        _layoutRotate: LinearLayout,
        _layoutSpacing: LinearLayout,
        _btnWarning: ImageView,
        _warning: View,
        _pgMotion: RelativeLayout
    ) {
        bitmapCutted = _bitmapCutted
        bitmapOrigin = _bitmapOrigin
        layoutImage = _layoutImage
        // getMaxSize only registers a layout listener, so layoutImage is the one field needed
        // before it. The actual resize runs later, after the remaining fields and initView are
        // set.
        getMaxSize()
        btnBack = _btnBack
        btnSave = _btnSave
        imgMainBackground = _imgMainBackground
        imgMain = _imgMain
        barOne = _barOne
        barTwo = _barTwo
        barFour = _barFour
        barFive = _barFive
        btnCompare = _btnCompare
        imgChangeColor = _imgChangeColor
        btnFree = _btnFree
        txtFree = _txtFree
        btnBoth = _btnBoth
        txtBoth = _txtBoth
        sbSize = _sbSize
        sbDensity = _sbDensity
        sbRotate = _sbRotate
        sbSpacing = _sbSpacing
        sbOpacity = _sbOpacity
        layoutDensity = _layoutDensity
        layoutRotate = _layoutRotate
        layoutSpacing = _layoutSpacing
        btnWarning = _btnWarning
        warning = _warning
        pgMotion = _pgMotion

        // Order matters here. initView fills listBarItem, which bottomBarSelected indexes, and it
        // shows the first tab before any handler can fire.
        initView()
        bottomBarListener()
        onEventListener()
    }

    /**
     * Touch-down point in layoutImage. MOVE offsets are measured from this point, not from the
     * previous MOVE, so each offset is the total drag of the gesture.
     */
    private var startX: Float = 0f
    private var startY: Float = 0f

    // *************************
    // set size for image view *
    // *************************
    private fun setSizeImage(maxWithFrame: Float, maxHeightFrame: Float) {
        //get proportion from image original to apply to new image
        val bitmapProportion: Float = bitmapOrigin!!.width.toFloat() / bitmapOrigin!!.height.toFloat()

        //size expected width and height
        var mWidth: Float = maxWithFrame
        var mHeight: Float = maxHeightFrame

        //get proportion from image expected size
        val bitmapMaxProportion: Float = maxWithFrame / bitmapProportion

        // Fits the bitmap inside the frame while keeping its aspect ratio. If the full width gives
        // a height that fits, the height shrinks; otherwise the full height is kept and the width
        // shrinks. Example: a 1000x800 frame and a 2000x1000 bitmap give ratio 2 and 1000/2 = 500
        // < 800, so the result is 1000x500. A 1000x2000 bitmap gives ratio 0.5 and 1000/0.5 =
        // 2000, so the width becomes 800*0.5 = 400 and the result is 400x800.
        if (bitmapMaxProportion < maxHeightFrame) {
            mHeight = bitmapMaxProportion
        } else {
            mWidth = maxHeightFrame * bitmapProportion
        }
        // Both bitmaps get rescaled copies of the same size, so the cut-out stays aligned over the
        // background. The image views filled in initView keep their earlier bitmaps, while later
        // turnOn calls and extractBitmap use these copies.
        bitmapOrigin = getResizedBitmap(bitmapOrigin, mHeight.toInt(), mWidth.toInt())
        bitmapCutted = getResizedBitmap(bitmapCutted, mHeight.toInt(), mWidth.toInt())

        // The frame takes the same truncated sizes as the bitmaps, so extractBitmap, which sizes
        // its output from bitmapCutted, matches the frame it draws.
        layoutImage.layoutParams.width = mWidth.toInt()
        layoutImage.layoutParams.height = mHeight.toInt()

        //update size of image
        Handler().postDelayed({
            // Posted with a 50 ms delay on the current looper, so the new layout params are
            // applied after the global layout callback that called this method has returned.
            layoutImage.requestLayout()
        }, 50)
    }

    // ******************************************************************
    // * resized bitmap image for compare bitmapCutted and background   *
    // ******************************************************************
    private fun getResizedBitmap(bm: Bitmap?, newHeight: Int, newWidth: Int): Bitmap? {
        // A null input comes back as null, so a missing bitmap leaves its field null instead of
        // throwing here.
        if (bm == null) {
            return bm
            /*use return statement to handle NULL object*/
        }
        val width = bm.width
        val height = bm.height
        // Separate x and y factors stretch the bitmap to exactly newWidth by newHeight. For
        // example, 2000x1000 to 1000x500 gives factors 0.5 and 0.5. The final true enables
        // filtering while scaling.
        val scaleWidth = (newWidth.toFloat()) / width
        val scaleHeight = (newHeight.toFloat()) / height
        // CREATE A MATRIX FOR THE MANIPULATION
        val matrix = Matrix()
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight)

        // "RECREATE" THE NEW BITMAP
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true)
    }

    // ********************************
    // * Set onclick or touch control *
    // ********************************
    private fun onEventListener() {
        // **************
        // * Back click *
        // **************
        btnBack.setOnTouchListener { _, event ->
            when (event.action) {
                // Pressed buttons shrink to 80% and return to full size on release, as touch
                // feedback.
                MotionEvent.ACTION_DOWN -> setScale(btnBack, 0.8f)
                MotionEvent.ACTION_UP -> {
                    setScale(btnBack, 1f)
                    // The back button asks first. Leaving finishes the Activity without setting a
                    // result here, while saving goes through extractBitmap, which sets the result
                    // and also finishes.
                    val dialog = SaveDialog()
                    dialog.showSaveDialog(context)
                    dialog.setSaveDialogListener(object : SaveDialogListener {
                        override fun onNavBack() {
                            (context as Activity).finish()
                        }

                        override fun onSave() {
                            extractBitmap(layoutImage)
                        }
                    })
                }
            }
            // Returning true consumes ACTION_DOWN, which is what lets this listener receive the
            // later ACTION_UP.
            return@setOnTouchListener true
        }

        // **************
        // * Save click *
        // **************
        btnSave.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> setScale(btnSave, 0.8f)
                MotionEvent.ACTION_UP -> {
                    setScale(btnSave, 1f)
                    // Saves right away, with no dialog.
                    extractBitmap(layoutImage)
                }
            }
            return@setOnTouchListener true
        }

        // **********************
        // * btn Compare click. *
        // **********************
        btnCompare.setOnTouchListener { _, event ->
            when (event.action) {
                // Compare hides the effect while held: the current tab's motion layers are hidden
                // on press and shown again on release.
                MotionEvent.ACTION_DOWN -> {
                    setScale(btnCompare, 0.8f)
                    when (barCurrentSelected) {
                        0 -> {
                            barItemPosition01.backendStatus("GONE")
                        }
                        1 -> {
                            barItemPosition01.backendStatus("GONE")
                            barItemPosition01.frontendStatus("GONE")
                        }
                        2, 3 -> {
                            barItemPosition23.motionStatus("GONE")
                        }
                    }
                }

                MotionEvent.ACTION_UP -> {
                    setScale(btnCompare, 1f)
                    when (barCurrentSelected) {
                        0 -> {
                            barItemPosition01.backendStatus("VISIBLE")
                        }
                        1 -> {
                            // On tab 1, release restores only the layer that txtBoth names,
                            // background or foreground, and both layers otherwise.
                            // barOneTwoSelected sets the label to both when tab 1 opens.
                            if (txtBoth.text == context.getString(R.string.background)) {
                                barItemPosition01.backendStatus("VISIBLE")
                            } else if (txtBoth.text == context.getString(R.string.foreground)) {
                                barItemPosition01.frontendStatus("VISIBLE")
                            } else {
                                barItemPosition01.backendStatus("VISIBLE")
                                barItemPosition01.frontendStatus("VISIBLE")
                            }
                        }
                        2, 3 -> {
                            barItemPosition23.motionStatus("VISIBLE")
                        }
                    }
                }
            }
            return@setOnTouchListener true
        }

        // ****************************************
        // * change color filter of motion items *
        // ****************************************
        imgChangeColor.setOnTouchListener { _, event ->

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    setScale(imgChangeColor, 0.7f)
                }
                MotionEvent.ACTION_UP -> {
                    setScale(imgChangeColor, 1f)
                    // update count of click
                    if (countOfClick == 12) {
                        countOfClick = 0
                    } else {
                        countOfClick++
                    }

                    // Tabs 0 and 1 color the images of barItemPosition01, and tabs 2 and 3 color
                    // those of barItemPosition23.
                    if (barCurrentSelected == 0 || barCurrentSelected == 1) {
                        colorControl(barItemPosition01.listImageMotion!!)
                    } else {
                        colorControl(barItemPosition23.listImageMotion!!)
                    }
                }
            }
            return@setOnTouchListener true
        }

// ************************************************************************************************
// **************************************** BAR ITEM POSITION *************************************
// ************************************************************************************************

        // sbSize
        sbSize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Size goes to whichever helper owns the current tab. The progress is stored on
                // the helper before the helper applies it.
                if (barCurrentSelected != 0 && barCurrentSelected != 1) {
                    barItemPosition23.sizeValue = progress
                    barItemPosition23.sizeControl(barItemPosition23.sizeValue)
                } else {
                    barItemPosition01.sizeValue = progress
                    barItemPosition01.sizeControl(barItemPosition01.sizeValue)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // density seekbar
        sbDensity.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Density always goes to barItemPosition01, whatever tab is current.
                // barItemSelected shows layoutDensity only on tabs 0 and 1.
                barItemPosition01.densityValue = progress
                barItemPosition01.densityChange(barItemPosition01.densityValue)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // opacity change
        sbOpacity.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Same routing as size: tabs 2 and 3 go to barItemPosition23, and any other value
                // goes to barItemPosition01.
                if (barCurrentSelected != 0 && barCurrentSelected != 1) {
                    barItemPosition23.opacityValue = progress
                    barItemPosition23.opacityChange(barItemPosition23.opacityValue)
                } else {
                    barItemPosition01.opacityValue = progress
                    barItemPosition01.opacityChange(barItemPosition01.opacityValue)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // Rotate control
        sbRotate.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Rotate and spacing act only on tabs 2 and 3, the only tabs where barItemSelected
                // shows their layouts.
                if (barCurrentSelected == 2 || barCurrentSelected == 3) {
                    barItemPosition23.rotateValue = progress
                    barItemPosition23.rotateChange(barItemPosition23.rotateValue)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // On release, the final progress goes to loadAngle regardless of the current tab.
                barItemPosition23.loadAngle(seekBar.progress)
            }
        })

        // spacing control
        sbSpacing.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (barCurrentSelected == 2 || barCurrentSelected == 3) {
                    barItemPosition23.spacingValue = progress
                    barItemPosition23.spacingChange(barItemPosition23.spacingValue)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // ***************************************
        // * bar 0 Enclose area or gather motion *
        // ***************************************
        layoutImage.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    startX = event.x
                    startY = event.y
                }
                MotionEvent.ACTION_MOVE -> {
                    val offsetX: Float = event.x - startX
                    val offsetY: Float = event.y - startY
                    // Dragging on the frame reaches only barItemPosition01. On tabs 2 and 3,
                    // touches are consumed and ignored.
                    if (barCurrentSelected == 0 || barCurrentSelected == 1)
                        barItemPosition01.actionMove(offsetX, offsetY)
                }
                MotionEvent.ACTION_UP -> {
                    if (barCurrentSelected == 0 || barCurrentSelected == 1)
                        barItemPosition01.actionUp()
                }
            }
            return@setOnTouchListener true
        }
    }

    // ***********************
    // * init view default. *
    // ***********************
    private fun initView() {
        // Filled first, because bottomBarSelected indexes this list.
        listBarItem = arrayListOf(barOne, barTwo, barFour, barFive)
        // Both bitmaps are replaced by mutable copies before they are shown.
        bitmapCutted = addImageCuttedMode(bitmapCutted!!)
        bitmapOrigin = addImageOriginMode(bitmapOrigin!!)
        imgMain.setImageBitmap(bitmapCutted)
        imgMainBackground.setImageBitmap(bitmapOrigin)
        // Resets to tab 0 and color mode 0, the same steps a barOne click runs, except that
        // barItemPosition23 is not cleaned.
        barCurrentSelected = 0
        countOfClick = 0
        bottomBarSelected(barCurrentSelected)
        barItemSelected(barCurrentSelected)
        barOneTwoSelected(barCurrentSelected)
    }

    /**
     * Returns a mutable copy of the bitmap, drawn over itself with the LIGHTEN transfer mode. The
     * !! calls throw if copy returns null.
     */
    private fun addImageCuttedMode(bitmapMask: Bitmap): Bitmap {
        val porterWorker = Paint()
        val background = bitmapMask.copy(bitmapMask.config, true)
        val canvas = background?.let { Canvas(it) }
        porterWorker.xfermode = PorterDuffXfermode(PorterDuff.Mode.LIGHTEN)
        canvas!!.drawBitmap(background, 0f, 0f, porterWorker)
        return background!!
    }

    /**
     * Same as addImageCuttedMode, but drawn with the Paint's default transfer mode.
     */
    private fun addImageOriginMode(bitmapMask: Bitmap): Bitmap {
        val porterWorker = Paint()
        val background = bitmapMask.copy(bitmapMask.config, true)
        val canvas = background?.let { Canvas(it) }
        canvas!!.drawBitmap(background, 0f, 0f, porterWorker)
        return background!!
    }

    // *******************************************************
    // * apply the color mode picked by the count of clicks *
    // *******************************************************
    private fun colorControl(listMotion: ArrayList<TranslationObject>) {
        // Both functions are called, but each checks barCurrentSelected: the 01 version acts on
        // tabs 0 and 1, and the 23 version on tabs 2 and 3, so only one changes anything.
        colorBarItem01Control(listMotion, countOfClick)
        colorBarItem23Control(listMotion, countOfClick)
    }

    // **************************************
    // * bar item 01 filter color functions *
    // **************************************
    private fun colorBarItem01Control(listMotion: ArrayList<TranslationObject>, mCountOfClick: Int) {
        // Every image is tinted with MULTIPLY, so white parts take the chosen color and dark parts
        // stay dark.
        if (barCurrentSelected == 0 || barCurrentSelected == 1) {
            for (i in listMotion.indices) {
                when (mCountOfClick) {
                    0 -> {  // remove color
                        listMotion[i].imageView!!.setColorFilter(noColorFilter.toInt(), PorterDuff.Mode.MULTIPLY)
                        changeImageColor(imgChangeColor, R.drawable.shape_6_re_skin)
                    }
                    1 -> { // colors from the list start, mirrored on the second half
                        // Mode 1: the first half takes colors from the start of the list and the
                        // second half mirrors them back. With 6 images, indexes 0,1,2 get colors
                        // 0,1,2 and indexes 3,4,5 get 2,1,0. An odd count puts the middle image in
                        // the second half, so 5 images get 0,1,2,1,0.
                        if (i < listMotion.size / 2) {
                            listMotion[i].imageView!!.setColorFilter(listColorFilter[i].toInt(), PorterDuff.Mode.MULTIPLY)
                        } else {
                            listMotion[i].imageView!!.setColorFilter(listColorFilter[listMotion.size - 1 - i].toInt(), PorterDuff.Mode.MULTIPLY)
                        }
                        changeImageColor(imgChangeColor, R.drawable.shape_7_re_skin)
                    }
                    2 -> { // colors mirrored from the middle
                        // Mode 2: colors grow outward from the middle. With 6 images the half is
                        // 3, so indexes 0,1,2 get colors 2,1,0 and indexes 3,4,5 get 0,1,2.
                        if (i < listMotion.size / 2) {
                            listMotion[i].imageView!!.setColorFilter(listColorFilter[listMotion.size / 2 - 1 - i].toInt(), PorterDuff.Mode.MULTIPLY)
                        } else {
                            listMotion[i].imageView!!.setColorFilter(listColorFilter[i - listMotion.size / 2].toInt(), PorterDuff.Mode.MULTIPLY)
                        }
                        changeImageColor(imgChangeColor, R.drawable.shape_7_re_skin)
                    }
                    else -> {   // one color from the list of 10.
                        // Modes 3 to 12 map to colors 0 to 9; for example, countOfClick 7 gives
                        // color 4. The same color also tints the button with SRC_ATOP instead of
                        // switching its drawable.
                        val mCountOfClick2: Int = mCountOfClick - 3
                        listMotion[i].imageView!!.setColorFilter(listColorFilter[mCountOfClick2].toInt(), PorterDuff.Mode.MULTIPLY)
                        imgChangeColor.setColorFilter(listColorFilter[mCountOfClick2].toInt(), PorterDuff.Mode.SRC_ATOP)
                    }
                }
            }
        }
    }

    // **************************************
    // * bar item 23 filter color functions *
    // **************************************
    private fun colorBarItem23Control(listMotion: ArrayList<TranslationObject>, mCountOfClick: Int) {
        if (barCurrentSelected == 2) {
            for (i in listMotion.indices) {
                when (mCountOfClick) {
                    0 -> {  // remove color
                        listMotion[i].imageView!!.setColorFilter(noColorFilter.toInt(), PorterDuff.Mode.MULTIPLY)
                        changeImageColor(imgChangeColor, R.drawable.shape_6_re_skin)
                    }
                    1 -> { // colors by index
                        listMotion[i].imageView!!.setColorFilter(listColorFilter[i].toInt(), PorterDuff.Mode.MULTIPLY)
                        changeImageColor(imgChangeColor, R.drawable.shape_7_re_skin)
                    }
                    2 -> { // colors by index, shifted
                        // Tab 2 shifts colors by 6, so image i gets color i+6. The index stays
                        // inside the ten colors only while the list holds at most 4 images.
                        listMotion[i].imageView!!.setColorFilter(listColorFilter[i + 6].toInt(), PorterDuff.Mode.MULTIPLY)
                        changeImageColor(imgChangeColor, R.drawable.shape_7_re_skin)
                    }
                    else -> {   // one color from the list of 10.
                        val mCountOfClick2 = mCountOfClick - 3
                        listMotion[i].imageView!!.setColorFilter(listColorFilter[mCountOfClick2].toInt(), PorterDuff.Mode.MULTIPLY)
                        imgChangeColor.setColorFilter(listColorFilter[mCountOfClick2].toInt(), PorterDuff.Mode.SRC_ATOP)
                    }
                }
            }
        } else if (barCurrentSelected == 3) {
            for (i in listMotion.indices) {
                when (mCountOfClick) {
                    0 -> {// remove color
                        listMotion[i].imageView!!.setColorFilter(noColorFilter.toInt(), PorterDuff.Mode.MULTIPLY)
                        changeImageColor(imgChangeColor, R.drawable.shape_6_re_skin)
                    }
                    1 -> { // colors by index
                        listMotion[i].imageView!!.setColorFilter(listColorFilter[i].toInt(), PorterDuff.Mode.MULTIPLY)
                        changeImageColor(imgChangeColor, R.drawable.shape_7_re_skin)
                    }
                    2 -> { // colors by index, shifted
                        // Tab 3 shifts colors by 5, which stays inside the ten colors for at most
                        // 5 images.
                        listMotion[i].imageView!!.setColorFilter(listColorFilter[i + 5].toInt(), PorterDuff.Mode.MULTIPLY)
                        changeImageColor(imgChangeColor, R.drawable.shape_7_re_skin)
                    }
                    else -> {   // one color from the list of 10.
                        val mCountOfClick2: Int = mCountOfClick - 3
                        listMotion[i].imageView!!.setColorFilter(listColorFilter[mCountOfClick2].toInt(), PorterDuff.Mode.MULTIPLY)
                        imgChangeColor.setColorFilter(listColorFilter[mCountOfClick2].toInt(), PorterDuff.Mode.SRC_ATOP)
                    }
                }
            }
        }
    }

    // ****************************************
    // * Control change when bar item clicked *
    // ****************************************
    private fun bottomBarListener() {
        // Each tab click resets the color mode to 0, marks the tab, updates the controls, clears
        // the other helper's images, and rebuilds the current helper.
        barOne.setOnClickListener {
            barCurrentSelected = 0
            countOfClick = 0
            bottomBarSelected(barCurrentSelected)
            barItemSelected(barCurrentSelected)
            barItemPosition23.cleanView()
            barOneTwoSelected(barCurrentSelected)
        }
        barTwo.setOnClickListener {
            barCurrentSelected = 1
            countOfClick = 0
            bottomBarSelected(barCurrentSelected)
            barItemSelected(barCurrentSelected)
            barItemPosition23.cleanView()
            barOneTwoSelected(barCurrentSelected)
        }
        barFour.setOnClickListener {
            barCurrentSelected = 2
            countOfClick = 0
            bottomBarSelected(barCurrentSelected)
            barItemSelected(barCurrentSelected)
            barItemPosition01.cleanView()
            // barFourFiveSelected receives 3 and 4, not the tab indexes 2 and 3, and passes them
            // on to turnOn.
            barFourFiveSelected(3)
        }
        barFive.setOnClickListener {
            barCurrentSelected = 3
            countOfClick = 0
            bottomBarSelected(barCurrentSelected)
            barItemSelected(barCurrentSelected)
            barItemPosition01.cleanView()
            barFourFiveSelected(4)
        }
    }

    // *****************************************
    // * when bar item selected change content *
    // *****************************************
    private fun barItemSelected(position: Int) {
        // The listener is notified before the controls change, both on each tab click and from
        // initView.
        onBarItemListener?.onBarItemClick()

        // Only tab 1 shows the btnFree and btnBoth pair. Tabs 0 and 1 show density, tabs 2 and 3
        // show rotate and spacing, and any other value falls back to the tab 0 layout.
        when (position) {
            0 -> {
                btnFree.visibility = View.GONE
                btnBoth.visibility = View.GONE

                layoutDensity.visibility = View.VISIBLE
                layoutRotate.visibility = View.GONE
                layoutSpacing.visibility = View.GONE
            }
            1 -> {
                btnFree.visibility = View.VISIBLE
                btnBoth.visibility = View.VISIBLE

                layoutDensity.visibility = View.VISIBLE
                layoutRotate.visibility = View.GONE
                layoutSpacing.visibility = View.GONE
            }
            2,
            3 -> {
                btnFree.visibility = View.GONE
                btnBoth.visibility = View.GONE

                layoutDensity.visibility = View.GONE
                layoutRotate.visibility = View.VISIBLE
                layoutSpacing.visibility = View.VISIBLE
            }
            else -> {
                btnFree.visibility = View.GONE
                btnBoth.visibility = View.GONE

                layoutDensity.visibility = View.VISIBLE
                layoutRotate.visibility = View.GONE
                layoutSpacing.visibility = View.GONE
            }
        }
    }

    // ***************************************************
    // * change view mode effect enclose area and gather *
    // ***************************************************
    private fun bottomBarSelected(position: Int) {

        //cancel last selected item
        when (lastTab) {
            // Only indexes 0 to 3 are handled, so other values change nothing. lastTab starts at
            // 0, so the first call from initView deactivates barOne and then reactivates it.
            0 -> (listBarItem!![lastTab] as BottomBarItem).deActive()
            1 -> (listBarItem!![lastTab] as BottomBarItem).deActive()
            2 -> (listBarItem!![lastTab] as BottomBarItem).deActive()
            3 -> (listBarItem!![lastTab] as BottomBarItem).deActive()
        }

        //apply selected item
        when (position) {
            0 -> (listBarItem!![position] as BottomBarItem).active()
            1 -> (listBarItem!![position] as BottomBarItem).active()
            2 -> (listBarItem!![position] as BottomBarItem).active()
            3 -> (listBarItem!![position] as BottomBarItem).active()
        }
        // Remembered so the next call can deactivate this tab.
        lastTab = position
    }

    private fun barOneTwoSelected(position: Int) {
        // Any tint from a single-color mode is cleared and the button gets its default drawable.
        changeImageColor(imgChangeColor, R.drawable.shape_6_re_skin)

        // Tab 0 labels txtBoth background and tab 1 labels it both. The compare release on tab 1
        // reads this label.
        if (position == 0) {
            txtBoth.text = context.getString(R.string.background)
        } else {
            txtBoth.text = context.getString(R.string.both)
        }
        // Existing images are cleaned before turnOn so the new set does not add to the old one.
        // Both branches end in the same turnOn with the current tab.
        if (barItemPosition01.listImageMotion!!.size == 0) {
            barItemPosition01.turnOn(bitmapCutted!!, barCurrentSelected)
        } else {
            barItemPosition01.cleanView()
            barItemPosition01.turnOn(bitmapCutted!!, barCurrentSelected)
        }
    }

    private fun barFourFiveSelected(position: Int) {
        changeImageColor(imgChangeColor, R.drawable.shape_6_re_skin)

        // Same rebuild for barItemPosition23: clean when it already holds images, then turnOn with
        // 3 or 4 and the cut-out bitmap.
        if (barItemPosition23.listImageMotion!!.size != 0) {
            barItemPosition23.cleanView()
            barItemPosition23.turnOn(position, bitmapCutted!!)
        } else {
            barItemPosition23.turnOn(position, bitmapCutted!!)
        }
    }

    // *********************************
    // * view scale change when click. *
    // *********************************
    private fun setScale(view: View, scale: Float) {
        // Both axes get the same factor, so the view shrinks evenly around its pivot.
        view.scaleX = scale
        view.scaleY = scale
    }

    // **************************************
    // * change color btn change color view *
    // **************************************
    private fun changeImageColor(imageView: ImageView, resource: Int) {
        // The transparent tint goes on the view passed in, while the drawable goes on
        // imgChangeColor. Every caller here passes imgChangeColor.
        imageView.setColorFilter(noColorFilter2.toInt(), PorterDuff.Mode.SRC_ATOP)
        imgChangeColor.setImageResource(resource)
    }

    // **********************************
    // get max width layoutImage.        *
    // **********************************
    private fun getMaxSize() {
        // The frame's size is known only after layout, so the listener waits for a layout pass,
        // sizes the image once, and then removes itself. Without the removal, the resize and its
        // requestLayout would repeat on every later pass.
        val viewTreeObserver = layoutImage.viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                setSizeImage(layoutImage.width.toFloat(), layoutImage.height.toFloat())
                layoutImage.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    // **********************
    // * get screenshot bmp *
    // **********************
    fun extractBitmap(view: View) {
        // The output bitmap takes bitmapCutted's size, which after setSizeImage equals the frame's
        // size. Drawing the frame renders its children into this bitmap, so the saved image is
        // what the frame shows.
        val bitmap = Bitmap.createBitmap(bitmapCutted!!.width, bitmapCutted!!.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The !! makes a null return from the save throw before any result is set.
        val uri: String = UtilLibKotlin.saveToInternalStorage(context, bitmap, "motion.png", true)!!
        uriFile = uri
        returnIntent(uri)
    }

    // *****************************
    // * returned Intent to caller *
    // *****************************
    private fun returnIntent(file: String) {
        val intent = Intent()
        // The caller reads the saved path under the key INTERNAL_STORAGE_FILE_MOTION.
        intent.putExtra(INTERNAL_STORAGE_FILE_MOTION, file)
        (context as Activity).setResult(Activity.RESULT_OK, intent)
        // The as-cast on the previous statement smart-casts context to Activity, which is why
        // finish compiles here. A non-Activity context would already have thrown at that cast.
        context.finish()
    }

    companion object {

        /**
         * Widgets live in the companion, so all MotionModule instances share them and the latest
         * viewConfig call replaces them for every instance. Each field is lateinit and throws if
         * read before viewConfig sets it.
         */
        lateinit var btnSave: LinearLayout
        lateinit var btnBack: RelativeLayout
        lateinit var btnBoth: RelativeLayout
        lateinit var btnFree: RelativeLayout
        lateinit var imgMain: ImageView
        lateinit var imgMainBackground: ImageView
        lateinit var txtBoth: TextView
        lateinit var txtFree: TextView
        lateinit var barOne: BottomBarItem
        lateinit var barTwo: BottomBarItem
        lateinit var barFour: BottomBarItem
        lateinit var barFive: BottomBarItem
        lateinit var btnCompare: RelativeLayout
        lateinit var sbSize: SeekBar
        lateinit var sbDensity: SeekBar
        lateinit var sbOpacity: SeekBar
        lateinit var sbSpacing: SeekBar
        lateinit var sbRotate: SeekBar
        lateinit var layoutImage: FrameLayout
        lateinit var layoutDensity: LinearLayout
        lateinit var layoutRotate: LinearLayout
        lateinit var layoutSpacing: LinearLayout
        lateinit var imgChangeColor: ImageView
        lateinit var btnWarning: ImageView
        lateinit var warning: View
        lateinit var pgMotion: RelativeLayout

        /**
         * Result extra key written by returnIntent.
         */
        const val INTERNAL_STORAGE_FILE_MOTION = "INTERNAL_STORAGE_FILE_MOTION"

        /**
         * Makes the view fill its FrameLayout parent in both directions. The gravity is a single
         * field, so it holds only the value assigned last.
         */
        fun setCenterParam(view: View) {
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            params.gravity = Gravity.CENTER_HORIZONTAL
            params.gravity = Gravity.CENTER_VERTICAL
            view.layoutParams = params
        }
    }
}
