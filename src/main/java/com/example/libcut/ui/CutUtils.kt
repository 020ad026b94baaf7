/*
 * Builds the cut-editing controls around a CutView. createCutView stores the passed views,
 * registers this object as the CutView's listener, sizes the brush seek bar and wires the brush,
 * erase, undo and redo clicks. The listener callbacks then refresh the undo and redo icons and
 * resize the CutView. Saving shows the progress view and passes the resulting bitmap to
 * saveFileSuccess on the UI thread. Saving can start from saveFile or from choosing save in the
 * exit dialog opened by backPress. createCutView must run before the other members, because they
 * read the stored view fields, and the context must be an Activity.
 */
package com.example.libcut.ui

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.example.libcut.R
import com.example.libcut.ui.customview.CutView
import com.example.libcut.ui.dialog.NotifyDialog
import com.example.libcut.utils.UtilsView
import com.github.florent37.viewanimator.ViewAnimator

class CutUtils(
    private val context: Context,
    private val saveFileSuccess: (Bitmap) -> Unit,
) : CutView.CutViewListener,NotifyDialog.NotifyListener {
    /**
     * The null-safe call makes this a silent no-op until createCutView has stored the CutView.
     */
    fun setBitmap(bitmapDefault: Bitmap, bitmapOrigin: Bitmap) {
        cutImageView?.setBitmap(bitmapDefault, bitmapOrigin)
    }

    fun createCutView(
        cutImage: CutView,
        sbCut: SeekBar,
        imgUndo: ImageView,
        imgRedo: ImageView,
        rlBrush: RelativeLayout,
        rlBgBrush: RelativeLayout,
        rlErase: RelativeLayout,
        rlBgErase: RelativeLayout,
        tvSizeSeekBar: TextView,
        rlImageSuccess: RelativeLayout,
        prView: RelativeLayout,
        imgTran: ImageView

    ) {
        // These fields must be set before listener() runs, because it dereferences imgTran,
        // imgUndoView and imgRedoView with !!.
        this.imgTran = imgTran
        prCutView = prView
        imgUndoView = imgUndo
        imgRedoView = imgRedo
        cutImageView = cutImage
        rlImageSuccessView = rlImageSuccess
        cutImage.setOnBrushListener(this)
        createSeekBar(sbCut, tvSizeSeekBar, cutImage)
        listener(rlBrush, rlBgBrush, rlErase, rlBgErase, cutImage)
    }

    private fun createSeekBar(sbCut: SeekBar, tvSizeSeekBar: TextView, cutImage: CutView) {
        // The maximum brush size is half the screen width in pixels, so a 1080-pixel-wide display
        // gives a max of 540. The cast throws if the context is not an Activity.
        val w = (context as Activity).windowManager
        val d = w.defaultDisplay
        val s = Point()
        d.getSize(s)
        val widthS = s.x
        sbCut.max = widthS / 2
        // Shows the starting value, because onProgressChanged only fires when the progress
        // changes.
        tvSizeSeekBar.text = sbCut.progress.toString()
        sbCut.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
                tvSizeSeekBar.text = p1.toString()
                cutImage.setProgressSeekBar(p1)
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {

            }

            override fun onStopTrackingTouch(p0: SeekBar?) {

            }

        })
    }

    private var imgTran: ImageView? = null
    /**
     * Slides the indicator over 300 ms between -5 dp and 90 dp. True moves it toward 90 dp for the
     * eraser, and false moves it back toward -5 dp for the brush.
     */
    private fun tranAnimation(view: View, isTran: Boolean) {
        if (isTran) {
            ViewAnimator
                .animate(view)
                .translationX(
                    -convertDpToPixel(5f, context),
                    convertDpToPixel(90f, context)
                ).duration(300)
                .start()
        } else {
            ViewAnimator
                .animate(view)
                .translationX(
                    convertDpToPixel(90f, context),
                    -convertDpToPixel(5f, context)
                ).duration(300)
                .start()
        }

    }

    private fun convertDpToPixel(dp: Float, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        // Scales by densityDpi / 160, so 90 dp at 480 dpi becomes 270 px.
        return dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }


    private fun listener(
        rlBrush: RelativeLayout,
        rlBgBrush: RelativeLayout,
        rlErase: RelativeLayout,
        rlBgErase: RelativeLayout,
        cutImage: CutView
    ) {
        // Each mode button sets the CutView mode and moves the indicator to match.
        rlBrush.setOnClickListener {
            cutImage.setMode(CutView.MODE_DRAW)
            tranAnimation(imgTran!!, false)
        }
        rlErase.setOnClickListener {
            cutImage.setMode(CutView.MODE_ERASER)
            tranAnimation(imgTran!!, true)
        }

        imgRedoView!!.setOnClickListener {
            cutImage.redoClick()
        }
        imgUndoView!!.setOnClickListener {
            cutImage.undoClick()
        }
        prCutView?.setOnClickListener {
            System.out.print(1)
        }
    }

    private var prCutView: RelativeLayout? = null
    /**
     * The progress overlay stays visible here. saveFileSuccess is always posted through
     * runOnUiThread, so it can update views whatever thread the CutView callback uses.
     */
    fun saveFile() {
        prCutView?.visibility = View.VISIBLE
        cutImageView?.saveFile {
            (context as Activity).runOnUiThread {
                saveFileSuccess(it)
            }
        }
    }

    private var cutImageView: CutView? = null
    private fun setBackground(firstView: View, secondView: View) {
        firstView.background = context.resources.getDrawable(R.drawable.custom_select)
        secondView.background = context.resources.getDrawable(R.drawable.custom_un_select)
    }


    private var imgUndoView: ImageView? = null
    private var imgRedoView: ImageView? = null
    /**
     * Swaps the undo icon between its normal and selected drawables. It throws if createCutView
     * has not stored imgUndoView.
     */
    override fun undoSelected(selected: Boolean) {
        UtilsView.setSelectedIcon(
            imgUndoView!!,
            selected,
            context,
            R.drawable.ic_previous_focus,
            R.drawable.ic_previous_focus_select
        )
    }

    override fun redoSelect(selected: Boolean) {
        UtilsView.setSelectedIcon(
            imgRedoView!!,
            selected,
            context,
            R.drawable.ic_next_focus,
            R.drawable.ic_next_focus_select
        )
    }

    private var rlImageSuccessView: RelativeLayout? = null
    /**
     * Applies the new size 50 ms later through a Handler on the calling thread's looper.
     * requestLayout makes the changed layout params take effect.
     */
    override fun updateHeight(height: Int, width: Int) {
        Handler().postDelayed({
            cutImageView!!.layoutParams.height = height

            cutImageView!!.layoutParams.width = width
            cutImageView!!.requestLayout()
        }, 50)
    }

    /**
     * Registering the listener after show still works, because the dialog reads it only when a
     * button is clicked.
     */
    fun backPress(){
        val dialogNotify = NotifyDialog(context)
        dialogNotify.containerNotify().show()
        dialogNotify.notifyClickListener(this)
    }

    /**
     * True repeats the saveFile sequence, and false finishes the host Activity without saving.
     */
    override fun dialogClick(save: Boolean) {
        if (save){
            prCutView?.visibility = View.VISIBLE
            cutImageView?.saveFile {
                (context as Activity).runOnUiThread {
                    saveFileSuccess(it)
                }
            }
        }else{
            (context as Activity).finish()
        }
    }
}
