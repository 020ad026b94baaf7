/*
 * Runs a two-step intro over the mode switch. The overlay fades in with the default button
 * highlighted. The first Next button swaps to the second dialog, slides the indicator and reports
 * cut mode. The second Next dismisses the overlay, reports default mode through onIntroSuccess and
 * stores a preference through UtilView.savePrefsOver.
 */
package g3.module.exposure.ui.view.introview

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.github.florent37.viewanimator.ViewAnimator
import g3.module.exposure.R
import g3.module.exposure.utils.UtilView

class IntroOverlay(private val context: Context, private val onIntroSuccess:(String)->Unit, private val onNextSuccess: ()-> Unit) {
    /**
     * Guards the slide so that a second tap on the first Next does not rerun the 0 to 100dp
     * animation; nothing in this class sets it back to false.
     */
    private var isTran = false
    fun createIntroOver(rlModeOver: RelativeLayout, btnNextOver: TextView, rlDialogOver1: RelativeLayout, viewInTroTran: View,
                        btnDefaultIntro: TextView, btn2Intro: TextView, rlDialogOver2: RelativeLayout, btnNextOver2: TextView,
                        icIntroOver: View, rlModeTest: RelativeLayout) {
        UtilView.startViewAlpha(icIntroOver)
        setColor(btnDefaultIntro, btn2Intro)

        listener(btnNextOver, rlDialogOver2, rlDialogOver1, viewInTroTran, btnNextOver2,
            icIntroOver, btnDefaultIntro, btn2Intro, rlModeOver)
    }

    private fun listener(btnNextOver: TextView, rlDialogOver2: RelativeLayout, rlDialogOver1: RelativeLayout,
                         viewInTroTran: View, btnNextOver2: TextView, icIntroOver: View, btnDefaultIntro: TextView,
                         btn2Intro: TextView, rlModeOver: RelativeLayout) {
        btnNextOver.setOnClickListener{
            UtilView.startViewAlpha(rlDialogOver2)
            UtilView.hideViewAlpha(rlDialogOver1)
            startViewTr(viewInTroTran)
            // Highlights the cut button to match the MODE_CUT value reported on the next line.
            setColor(btn2Intro, btnDefaultIntro)
            onIntroSuccess("MODE_CUT")
        }
        // onNextSuccess fires before the overlay fades out and before the mode is reported back as
        // default.
        btnNextOver2.setOnClickListener{
            onNextSuccess()
            UtilView.hideViewAlpha(icIntroOver)
            onIntroSuccess("MODE_DEFAULT")
            UtilView.savePrefsOver(context)
        }
        icIntroOver.setOnClickListener{
            System.out.print("g3_image")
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
    private fun setColor(v: TextView, v1: TextView) {
        if(v1 != v) {
            v.setTextColor(context.resources.getColor(R.color.colorSaveFile))
            v1.setTextColor(context.resources.getColor(R.color.color_ex_background))
        }
    }
}
