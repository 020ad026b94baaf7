/*
 * Shows a full-screen introduction screen whose content IntroView builds for an intro type the
 * caller gives, and remembers for each type whether the user has already accepted it. After
 * onCreate, a host calls setListener and then configTypeIntro. If a true flag is already stored
 * for the type, the listener's finishIntro runs; otherwise the view is built. Start Now notifies
 * the listener, stores the flag only when imgSelectIntro is visible, and closes the activity.
 */
package g3.crophoto.libintroduction.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import g3.crophoto.libintroduction.R
import g3.crophoto.libintroduction.ui.view.intro.IntroView
import kotlinx.android.synthetic.main.libintro_activity_introduction.*

open class IntroductionActivity : AppCompatActivity() {

  private var introListener: IntroListener? = null
  // Holds the type passed to configTypeIntro; Start Now uses it as both the preferences file name
  // and the key of the saved flag.
  private var typeIntroView =
      ""

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Window features must be requested before setContentView, otherwise Android rejects the
    // request, so this order is required.
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    window.setFlags(
    WindowManager.LayoutParams.FLAG_FULLSCREEN,
    WindowManager.LayoutParams.FLAG_FULLSCREEN
    )
    setContentView(R.layout.libintro_activity_introduction)
    // Click handlers are attached only after the layout is inflated, since the synthetic view
    // references need the content view.
    listener()
  }

  // SetUp Callback
  fun setListener(callback: IntroListener) {
    this.introListener = callback
  }

  // SetUp TypeIntro
  fun configTypeIntro(typeIntro: String) {
    typeIntroView = typeIntro
    // If setListener was not called first, the safe call skips finishIntro and nothing happens for
    // an already-seen type.
    if (isStart(typeIntro)) introListener?.finishIntro() else setUpIntro(typeIntro)
  }

  // Listener
  private fun listener() {
    // Back
    imgBackIntro.setOnClickListener {
      finish()
    }

    // Start Now
    btnStartNow.setOnClickListener {
      scale(
          btnStartNow
      )
      introListener?.startNowClick()

      // if img visible = 0 -> saveData
      if (imgSelectIntro.visibility == View.VISIBLE) savePrefsPre(
          typeIntroView
      )
      finish()
    }
  }

  // SharePreferences is Start
  private fun isStart(folder: String): Boolean {
    // The flag lives in a preferences file named after the type, under a key with the same name;
    // for type x it reads boolean x from file x, and a missing value means false.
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
    // Shrinks the view to 85 percent over 100 ms, then restores full size over another 100 ms;
    // alpha stays at 1 throughout.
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
    val introView = IntroView(this)
    // config
    introView.configImage(
        type,
        prLoadDataIntro
    )

    introView.createIntroView(
        btnStartNow,
        indicator,
        imgBackground,
        picker,
        imIntro1,
        imIntro2,
        imIntro3,
        txtIntroTabLayout,
        txtTitleIntro,
        txtTitle2,
        rlShowAg,
        imgSelectIntro,
        txtTextShow,
        btnStartVideo,
        rlTabTick
    )
  }
}
