/*
 * Drives a six-option blend-mode picker and an alpha seek bar, and reports each choice through the
 * two callbacks passed in. createMode must run first: it marks SCREEN as selected, stores that
 * label and its background view in txtView and viewAni, then attaches the click and seek bar
 * listeners. Each click recolors the old and new labels, fades the old background out and the new
 * one in, points the two fields at the clicked pair and sends the matching PorterDuff mode. The
 * delayed hide in hideAlpha reads viewAni so that it does not hide a view that was selected again.
 */
package g3.module.exposure.ui.view.overlay

import android.content.Context
import android.graphics.PorterDuff
import android.os.Handler
import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import com.github.florent37.viewanimator.ViewAnimator

import g3.module.exposure.R
import g3.module.exposure.utils.Constant

/**
 * updateMode receives a PorterDuff mode from Constant on each mode click, and updateAlpha receives
 * the raw seek bar progress.
 */
class ViewMode(
    private val context: Context,
    private val updateMode: (PorterDuff.Mode) -> Unit,
    private val updateAlpha: (Int) -> (Unit)
) {

    /**
     * Label of the selected mode; it stays null until createMode runs, and the click handlers
     * assert that it is non-null.
     */
    private var txtView // textview đang được chọn
            : TextView? = null
    /**
     * Background view behind the selected label; hideAlpha compares against it when its delayed
     * hide fires.
     */
    private var viewAni // animation View view khi chọn item
            : View? = null

    fun createMode(
         txtModeScreen:TextView,
         txtModeAdd:TextView,
         txtModeDarken:TextView,
         txtModeLighten:TextView,
         txtModeOverlay:TextView,
         txtModeMultiply:TextView,
         seekBar: SeekBar,
         txtSeek:TextView,
         viewScreen:View,
         viewOverlay:View,
         viewLighten:View,
         viewAdd:View,
         viewMultiply:View,
         viewDarken:View
    ) {
        //mặc định chế độ sẽ là SCREEN hiển thị màu hiện tại của text
        txtModeScreen.setTextColor(context.resources.getColor(R.color.color_B97AE7))
        txtView = txtModeScreen
        viewAni = viewScreen

       // Listeners are attached only after both fields are set, so the first click always finds a
       // previous selection to compare against.
       listener(
            txtModeScreen,
            txtModeAdd,
            txtModeDarken,
            txtModeLighten,
            txtModeOverlay,
            txtModeMultiply,
            viewScreen,
            viewOverlay,
            viewLighten,
            viewAdd,
            viewMultiply,
            viewDarken
        )
        createSeekBar(seekBar, txtSeek)
    }

    private fun listener(
        txtModeScreen: TextView,
        txtModeAdd: TextView,
        txtModeDarken: TextView,
        txtModeLighten: TextView,
        txtModeOverlay: TextView,
        txtModeMultiply: TextView,
        viewScreen:View,
        viewOverlay:View,
        viewLighten:View,
        viewAdd:View,
        viewMultiply:View,
        viewDarken:View
    ) {
        txtModeScreen.setOnClickListener {
            // setColor gets the old pair before the fields are overwritten, and the clicked pair
            // then becomes the one the next click fades out. Clicking the label that is already
            // selected changes nothing on screen but still calls updateMode.
            setColor(txtModeScreen, txtView!!, viewScreen, viewAni!!)
            txtView = txtModeScreen
            viewAni = viewScreen
            updateMode(Constant.SCREEN)
        }
        txtModeAdd.setOnClickListener {
            setColor(txtModeAdd, txtView!!, viewAdd, viewAni!!)
            viewAni = viewAdd
            txtView = txtModeAdd
            updateMode(Constant.ADD)
        }
        txtModeDarken.setOnClickListener {
            setColor(txtModeDarken, txtView!!, viewDarken, viewAni!!)
            txtView = txtModeDarken
            viewAni = viewDarken
            updateMode(Constant.DARKEN)
        }
        txtModeLighten.setOnClickListener {
            setColor(txtModeLighten, txtView!!, viewLighten, viewAni!!)
            viewAni = viewLighten
            txtView = txtModeLighten
            updateMode(Constant.LIGHTEN)
        }
        txtModeOverlay.setOnClickListener {
            setColor(txtModeOverlay, txtView!!, viewOverlay, viewAni!!)
            txtView = txtModeOverlay
            viewAni = viewOverlay
            updateMode(Constant.OVERLAY)
        }
        txtModeMultiply.setOnClickListener {
            setColor(txtModeMultiply, txtView!!, viewMultiply, viewAni!!)
            txtView = txtModeMultiply
            viewAni = viewMultiply
            updateMode(Constant.MULTIPLY)
        }
    }

    //thay đổi màu của textview và view hiện tại và truớc đó khi lick
    // có hiệu ứng cho background view
    private fun setColor(
        newTextView: TextView,
        currentTextView: TextView,
        newView: View,
        currentView: View
    ) {
        // Does nothing when the clicked label is already selected, so its background is not faded
        // out and back in.
        if (currentTextView != newTextView) {
            newTextView.setTextColor(context.resources.getColor(R.color.color_B97AE7))
            currentTextView.setTextColor(context.resources.getColor(R.color.color_6B7984))
            startAlpha(newView)
            hideAlpha(currentView)
        }
    }

    private fun createSeekBar(seekBar: SeekBar, textSize: TextView) { //tạo seekbar


        // The start value is set before the listener is attached, so it shows in the text but is
        // not sent to updateAlpha. The text reads the progress back, and the SeekBar clamps that
        // value to its max.
        seekBar.progress = 200
        textSize.text = seekBar.progress.toString()

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                // fromUser is ignored, so user drags and programmatic changes are both reported.
                textSize.text = progress.toString()
                updateAlpha(progress)
            }

            override fun onStartTrackingTouch(bar: SeekBar?) {}

            override fun onStopTrackingTouch(bar: SeekBar?) {}
        })
    }

    private fun startAlpha(view: View) {
        // Made visible before the fade-in because hideAlpha may have left this view GONE.
        view.visibility = View.VISIBLE
        ViewAnimator
            .animate(view)
            .alpha(0f, 1f)
            .duration(200)
            .start()
    }

    private fun hideAlpha(view: View) {
        ViewAnimator
            .animate(view)
            .alpha(1f, 0f)
            .duration(200)
            .start()

        // Fires 200 ms after the 200 ms fade ends. If the view was selected again in the meantime,
        // it is now viewAni and stays visible while its fade-in plays.
        Handler().postDelayed({
            if (view != viewAni) view.visibility = View.GONE
        }, 400)
    }


}
