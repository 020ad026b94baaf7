/*
 * Drives a two-button mode switch: each tap reports a mode string through onModeSuccess, slides an
 * indicator view and swaps the highlight colour between the buttons. The isTran flag records
 * whether the indicator is at its shifted position, so repeated taps on the already selected
 * button do not replay the slide.
 */
package g3.module.exposure.ui.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.github.florent37.viewanimator.ViewAnimator
import g3.module.exposure.R

class CustomToggleButton(private val context: Context, private val onModeSuccess: (String)->Unit) {
    /**
     * True while the indicator sits translated 100dp to the right; it starts false, matching btn1
     * being highlighted first.
     */
    private var isTran = false
    fun configModeToggle(btn1: TextView, btn2: TextView, rlMode: LinearLayout, viewTran: View) {
        // btn1 gets the selected colour here, so the initial state is the default mode.
        setColor(btn1, btn2)
        listener(btn1, btn2, viewTran)
    }

    private fun listener(btn1: TextView, btn2: TextView, viewTran: View) {
        btn1.setOnClickListener{
            onModeSuccess("MODE_DEFAULT")
            // Slides back from 100dp to 0 only when currently shifted; extra taps on the default
            // button leave the view alone.
            reViewTr(viewTran)
            setColor(btn1, btn2)
        }
        btn2.setOnClickListener{
            onModeSuccess("MODE_CUT")
            startViewTr(viewTran)
            setColor(btn2, btn1)
        }
    }
    private fun startViewTr(view: View) {
        if(!isTran) {
            ViewAnimator.animate(view)
                .dp()
                .translationX(0f, 100f) //DP values need .dp()
                .duration(300)
                .start()
            isTran = true
        }
    }
    private fun reViewTr(view: View) {
        if(isTran) {
            ViewAnimator.animate(view)
                .dp()
                .translationX(100f, 0f) //DP values need .dp()
                .duration(300)
                .start()
            isTran = false
        }
    }
    /**
     * The first argument gets the selected colour and the second the unselected one; passing the
     * same view twice changes nothing.
     */
    private fun setColor(v: TextView, v1: TextView) {
        if(v1 != v) {
            v.setTextColor(context.resources.getColor(R.color.colorSaveFile))
            v1.setTextColor(context.resources.getColor(R.color.color_ex_background))
        }
    }
}
