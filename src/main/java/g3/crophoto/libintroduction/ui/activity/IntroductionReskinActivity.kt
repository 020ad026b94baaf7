/*
 * Shows the reskinned full-screen introduction that IntroViewReskin builds for an intro type the
 * caller gives, using the same seen-flag rule as IntroductionActivity. A host calls setListener
 * and then configTypeIntro. A stored true flag calls finishIntro; otherwise setUpIntro creates and
 * keeps the IntroViewReskin that the start area later needs. The start area hands off to that
 * view's checkPosition, while the skip text ends the intro at once through startNow.
 */
package g3.crophoto.libintroduction.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import g3.crophoto.libintroduction.R
import g3.crophoto.libintroduction.ui.view.intro.IntroViewReskin
import kotlinx.android.synthetic.main.libintro_activity_introduction_reskin.*

open class IntroductionReskinActivity : AppCompatActivity() {

  private var introListener: IntroListener? = null
  private var typeIntroView =
      ""

  // Set only by setUpIntro; stays null when configTypeIntro found the type already seen or was
  // never called.
  private var introView: IntroViewReskin? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Window features must be requested before setContentView, otherwise Android rejects the
    // request.
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    window.setFlags(
    WindowManager.LayoutParams.FLAG_FULLSCREEN,
    WindowManager.LayoutParams.FLAG_FULLSCREEN
    )
    setContentView(R.layout.libintro_activity_introduction_reskin)
    listener()
  }

  // SetUp Callback
  fun setListener(callback: IntroListener) {
    this.introListener = callback
  }

  // SetUp TypeIntro
  fun configTypeIntro(typeIntro: String) {
    typeIntroView = typeIntro
    if (isStart(typeIntro)) introListener?.finishIntro() else setUpIntro(typeIntro)
  }

  // Listener
  private fun listener() {
    // Back
    imgBackIntro.setOnClickListener {
      finish()
    }

    // Start Now
    rlViewStart.setOnClickListener {
      scale(
          rlViewStart
      )
      // The !! requires setUpIntro to have run first; startNow is passed to checkPosition as the
      // action, along with ViewStartText.
      introView!!.checkPosition(
          ViewStartText
      ) {
        startNow()
      }
    }

    txtSkipReskin.setOnClickListener {
      // Skip bypasses checkPosition and runs the same finishing path as the start area.
      startNow()
    }
  }

  // Start Now Action
  private fun startNow() {

    // callback
    introListener?.startNowClick()

    // if img visible = 0 -> saveData
    if (imgSelectIntro.visibility == View.VISIBLE) savePrefsPre(
        typeIntroView
    )
    finish()


  }

  // SharePreferences is Start
  private fun isStart(folder: String): Boolean {
    // Uses the same scheme as savePrefsPre: the type name is both the preferences file and the
    // boolean key, and a missing value means false.
    val prefsSave = applicationContext.getSharedPreferences(
        folder,
        Context.MODE_PRIVATE
    )
    return prefsSave.getBoolean(
        folder,
        false
    ) // Default là False - Nếu ko tìm thấy
  }

  // SharePreferences Save Start
  private fun savePrefsPre(folder: String) {
    val prefsSave = getSharedPreferences(
        folder,
        Context.MODE_PRIVATE
    )

    val editor = prefsSave.edit()

    editor.putBoolean(
        folder,
        true
    )

    editor.apply()
  }

  // set up scale
  private fun scale(view: View) {
    // Shrinks the view to 85 percent over 100 ms, then restores full size over another 100 ms.
    view.animate()
        .scaleX(0.85f)
        .scaleY(0.85f)
        .alpha(1.0f)
        .setDuration(
            100
        )
        .withEndAction {

          view.animate()
              .scaleX(1f)
              .scaleY(1f)
              .alpha(1f)
              .setDuration(
                  100
              ).withEndAction {
              }
        }
  }

  // init view
  private fun setUpIntro(type: String) {
    val reskin = IntroViewReskin(this)
    // Kept in the field so the rlViewStart click handler can reach it later.
    introView = reskin
    // config
    reskin.configImage(
        type,
        prLoadDataIntro
    )

    introView?.let {
      it.createIntroView(
          rlViewStart,
          btnStartNow,
          imgBackground,
          picker,
          txtIntroTabLayout,
          txtTitleIntro,
          txtTitle2,
          rlShowAg,
          imgSelectIntro,
          txtTextShow,
          btnStartVideo,
          rlTabTick,
          pickerView,
          viewIndicator1,
          viewIndicator2,
          viewIndicator3,
          ViewStartText
      )
    }
  }
}
