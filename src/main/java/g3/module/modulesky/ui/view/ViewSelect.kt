/*
 * Drives a tab bar of six buttons: four sky tabs (sky, filter, overlay, element) and two more
 * (sticker, text). createViewSelect stores the views in fields and wires the click listeners. Each
 * tap recolours icons and labels and invokes the matching constructor callback. The four sky tabs
 * share one 500 ms gate through mLastClickTime and pass their recolouring to UtilsViewSky, while
 * sticker and text recolour each other directly with color_sky_select and color_white_sky and then
 * call setUnSelect. Every public method dereferences the stored views with !!, so createViewSelect
 * must run first or a NullPointerException is thrown.
 */
package g3.module.modulesky.ui.view

import android.content.Context
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import g3.module.modulesky.R
import g3.module.modulesky.utils.UtilsViewSky

/**
 * Each lambda is invoked only from the matching click listener installed by listener, never from
 * the public colour methods.
 */
class ViewSelect(
    private val context: Context,
    private val onSkyClick: () -> Unit,
    private val onFilterSkyClick: () -> Unit,
    private val onOverlaySkyClick: () -> Unit,
    private val onElementSkyClick: () -> Unit,
    private val onStickerSkyClick: () -> Unit,
    private val onTextSkyClick: () -> Unit,
) {
    /**
     * All view fields stay null until createViewSelect assigns them, and every !! dereference
     * below relies on that.
     */
    private var btnSkyView: RelativeLayout? = null
    private var btnFilterSkyView: RelativeLayout? = null
    private var btnOverlaySkyView: RelativeLayout? = null
    private var btnElementSkyView: RelativeLayout? = null
    private var imgSkyView: ImageView? = null
    private var txtSkyView: TextView? = null
    private var imgFilterSkyView: ImageView? = null
    private var txtFilterSkyView: TextView? = null
    private var imgOverlaySkyView: ImageView? = null
    private var txtOverlaySkyView: TextView? = null
    private var imgElementSkyView: ImageView? = null
    private var txtElementSkyView: TextView? = null
    /**
     * Sticker and text buttons arrive as RelativeLayout but are stored as plain View, since only
     * setOnClickListener is called on them.
     */
    private var btnStickerSkyView: View? = null
    private var imgStickerSkyView: ImageView? = null
    private var txtStickerSkyView: TextView? = null
    private var btnTextSkyView: View? = null
    private var imgTextSkyView: ImageView? = null
    private var txtTextSkyView: TextView? = null
    /**
     * Time of the last accepted sky-tab tap, in SystemClock.elapsedRealtime milliseconds; starting
     * at 0 lets the first tap through once 500 ms have passed since boot.
     */
    private var mLastClickTime: Long = 0
    /**
     * Must be called before any other public method. The sky-tab views go to listener as
     * parameters for its lambdas and are also kept in fields for setUnSelect.
     */
    fun createViewSelect(
        btnSky: RelativeLayout,
        btnFilterSky: RelativeLayout,
        btnOverlaySky: RelativeLayout,
        btnElementSky: RelativeLayout,
        imgSky: ImageView,
        txtSky: TextView,
        imgFilterSky: ImageView,
        txtFilterSky: TextView,
        imgOverlaySky: ImageView,
        txtOverlaySky: TextView,
        imgElementSky: ImageView,
        txtElementSky: TextView,
        btnStickerSky: RelativeLayout,
        imgStickerSky: ImageView,
        txtStickerSky: TextView,
        btnTextSky: RelativeLayout,
        imgTextSky: ImageView,
        txtTextSky: TextView,
    ) {

        txtTextSkyView = txtTextSky
        btnStickerSkyView = btnStickerSky
        imgStickerSkyView = imgStickerSky
        txtStickerSkyView = txtStickerSky

        btnTextSkyView = btnTextSky
        imgTextSkyView = imgTextSky

        btnSkyView = btnSky
        btnFilterSkyView = btnFilterSky
        btnOverlaySkyView = btnOverlaySky
        btnElementSkyView = btnElementSky
        imgSkyView = imgSky
        txtSkyView = txtSky
        imgFilterSkyView = imgFilterSky
        txtFilterSkyView = txtFilterSky
        imgOverlaySkyView = imgOverlaySky
        txtOverlaySkyView = txtOverlaySky
        imgElementSkyView = imgElementSky
        txtElementSkyView = txtElementSky
        // Runs after the assignments above because listener reads btnStickerSkyView and
        // btnTextSkyView with !!; calling it earlier would throw.
        listener(
            btnSky,
            btnFilterSky,
            btnOverlaySky,
            btnElementSky,
            imgSky,
            txtSky,
            imgFilterSky,
            txtFilterSky,
            imgOverlaySky,
            txtOverlaySky,
            imgElementSky,
            txtElementSky,
        )
    }

    /**
     * Resets both sticker and text to color_white_sky; every accepted sky-tab tap calls this, so
     * moving to a sky tab clears both.
     */
    fun setNewItemColor() {
        imgTextSkyView!!.setColorFilter(context.resources.getColor(R.color.color_white_sky))
        txtTextSkyView!!.setTextColor(context.resources.getColor(R.color.color_white_sky))

        imgStickerSkyView!!.setColorFilter(context.resources.getColor(R.color.color_white_sky))
        txtStickerSkyView!!.setTextColor(context.resources.getColor(R.color.color_white_sky))
    }

    /**
     * Highlights sticker, resets text, then hands the four sky icon and label pairs to
     * UtilsViewSky.setColorUnSelect through setUnSelect.
     */
    fun setColorSelectSticker() {
        imgStickerSkyView!!.setColorFilter(context.resources.getColor(R.color.color_sky_select))
        txtStickerSkyView!!.setTextColor(context.resources.getColor(R.color.color_sky_select))

        imgTextSkyView!!.setColorFilter(context.resources.getColor(R.color.color_white_sky))
        txtTextSkyView!!.setTextColor(context.resources.getColor(R.color.color_white_sky))

        setUnSelect()
    }

    /**
     * Mirror of setColorSelectSticker with the roles of text and sticker swapped.
     */
    fun setColorSelectText() {
        imgTextSkyView!!.setColorFilter(context.resources.getColor(R.color.color_sky_select))
        txtTextSkyView!!.setTextColor(context.resources.getColor(R.color.color_sky_select))

        imgStickerSkyView!!.setColorFilter(context.resources.getColor(R.color.color_white_sky))
        txtStickerSkyView!!.setTextColor(context.resources.getColor(R.color.color_white_sky))

        setUnSelect()
    }

    /**
     * Takes the sky-tab views as parameters so each lambda captures them directly instead of
     * reading the nullable fields.
     */
    private fun listener(
        btnSky: RelativeLayout,
        btnFilterSky: RelativeLayout,
        btnOverlaySky: RelativeLayout,
        btnElementSky: RelativeLayout,
        imgSky: ImageView,
        txtSky: TextView,
        imgFilterSky: ImageView,
        txtFilterSky: TextView,
        imgOverlaySky: ImageView,
        txtOverlaySky: TextView,
        imgElementSky: ImageView,
        txtElementSky: TextView,
    ) {
        // Sticker and text taps have no 500 ms gate and do not update mLastClickTime, so a sky tab
        // tapped right after them is still accepted.
        btnStickerSkyView!!.setOnClickListener {
            setColorSelectSticker()
            onStickerSkyClick.invoke()
        }

        btnTextSkyView!!.setOnClickListener {
            setColorSelectText()
            onTextSkyClick.invoke()
        }

        // Clicks within 500 ms of the previous one are ignored
        btnSky.setOnClickListener {
            // With mLastClickTime at 1000, a tap at 1400 gives 400 and is dropped, while a tap at
            // 1500 gives 500, passes and moves mLastClickTime to 1500. The gate is shared by all
            // four sky tabs, so a tap on a different sky tab within 500 ms is dropped too.
            if (SystemClock.elapsedRealtime() - mLastClickTime >= 500) {
                mLastClickTime = SystemClock.elapsedRealtime()
                setNewItemColor()
                onSkyClick.invoke()
                // The tapped tab's icon and label go first, then the other three pairs in sky,
                // filter, overlay, element order without the tapped one; the other handlers keep
                // this layout.
                UtilsViewSky.setColorSelect(
                    imgSky,
                    txtSky,
                    imgFilterSky,
                    txtFilterSky,
                    imgOverlaySky,
                    txtOverlaySky,
                    imgElementSky,
                    txtElementSky,
                    context
                )
            }
        }

        btnFilterSky.setOnClickListener {
            if (SystemClock.elapsedRealtime() - mLastClickTime >= 500) {
                mLastClickTime = SystemClock.elapsedRealtime()
                setNewItemColor()
                onFilterSkyClick.invoke()
                UtilsViewSky.setColorSelect(
                    imgFilterSky,
                    txtFilterSky,
                    imgSky,
                    txtSky,
                    imgOverlaySky,
                    txtOverlaySky,
                    imgElementSky,
                    txtElementSky,
                    context
                )
            }
        }

        btnOverlaySky.setOnClickListener {
            if (SystemClock.elapsedRealtime() - mLastClickTime >= 500) {
                mLastClickTime = SystemClock.elapsedRealtime()
                // In this handler the callback runs before setNewItemColor; in the other three sky
                // handlers it runs after.
                onOverlaySkyClick.invoke()
                setNewItemColor()
                UtilsViewSky.setColorSelect(
                    imgOverlaySky,
                    txtOverlaySky,
                    imgSky,
                    txtSky,
                    imgFilterSky,
                    txtFilterSky,
                    imgElementSky,
                    txtElementSky,
                    context
                )
            }
        }

        btnElementSky.setOnClickListener {
            if (SystemClock.elapsedRealtime() - mLastClickTime >= 500) {
                mLastClickTime = SystemClock.elapsedRealtime()
                setNewItemColor()
                onElementSkyClick.invoke()
                UtilsViewSky.setColorSelect(
                    imgElementSky,
                    txtElementSky,
                    imgSky,
                    txtSky,
                    imgFilterSky,
                    txtFilterSky,
                    imgOverlaySky,
                    txtOverlaySky,
                    context
                )
            }
        }
    }

    /**
     * Applies the same resets as setNewItemColor: sticker and text back to color_white_sky, sky
     * tabs untouched.
     */
    fun setUnText() {
        imgTextSkyView!!.setColorFilter(context.resources.getColor(R.color.color_white_sky))
        txtTextSkyView!!.setTextColor(context.resources.getColor(R.color.color_white_sky))

        imgStickerSkyView!!.setColorFilter(context.resources.getColor(R.color.color_white_sky))
        txtStickerSkyView!!.setTextColor(context.resources.getColor(R.color.color_white_sky))
    }

    /**
     * Passes the stored sky-tab views to UtilsViewSky.setColorUnSelect; throws
     * NullPointerException if createViewSelect has not run.
     */
    fun setUnSelect() {
        UtilsViewSky.setColorUnSelect(
            imgSkyView!!,
            txtSkyView!!,
            imgFilterSkyView!!,
            txtFilterSkyView!!,
            imgOverlaySkyView!!,
            txtOverlaySkyView!!,
            imgElementSkyView!!,
            txtElementSkyView!!,
            context
        )
    }
}
