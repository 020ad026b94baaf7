/*
 * Drives an intro screen: a three-image slideshow that cross-fades every 1.5 seconds, advances a
 * circle indicator and paints a blurred copy of the current image behind it. It also has a tick
 * toggle and a button that opens a video link in DetailDialog. createIntroView stores the caller's
 * views in nullable fields, sizes the images after layout, fetches the link through IntroFactory
 * and attaches the click handlers. configImage loads the image URLs for a type, and once loading
 * reports back, a self-restarting CountDownTimer runs the slides. The context must be an Activity;
 * when it is destroyed, pending requests are cleared and the timer is cancelled.
 */
package g3.crophoto.libintroduction.ui.view.intro

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.github.florent37.viewanimator.ViewAnimator
import g3.crophoto.libintroduction.R
import g3.crophoto.libintroduction.data.ConfigImage
import g3.crophoto.libintroduction.data.IntroFactory
import g3.crophoto.libintroduction.ui.dialog.DetailDialog
import g3.crophoto.libintroduction.utils.UtilViewIntro
import io.reactivex.disposables.CompositeDisposable
import jp.wasabeef.blurry.Blurry
import me.relex.circleindicator.CircleIndicator
import lib.mylibutils.UtilLibKotlin

class IntroView(val context: Context) {
    private var imIntro1View: ImageView? = null
    private var imIntro2View: ImageView? = null
    private var imIntro3View: ImageView? = null

    /**
     * Image URLs for the slideshow, filled by configImage. setIndexAuto reads indices 0 to 2, so
     * the list must hold at least three entries.
     */
    private var lisIntro: ArrayList<String>? = null
    private var indicatorView: CircleIndicator? = null
    /**
     * The slide to show after the next increment. It starts at 0 and is reset to -1 after 2, so
     * the ticks show slides 1, 2, 0, 1, 2, 0 and so on.
     */
    private var indexIndicator: Int = 0
    private var countDown: CountDownTimer? = null
    /**
     * The video link delivered by IntroFactory. The start-video button opens the dialog only when
     * this is non-empty.
     */
    private var linkVideoTab: String = ""

    private var txtIntroTabLayoutView: TextView? = null
    private var txtTitleIntroView: TextView? = null
    private var txtTitle2View: TextView? = null

    /**
     * Set by configImage and passed as the key to IntroFactory inside createIntroView, so
     * configImage must run first for its type to be used there.
     */
    private var typeIntroduction: String = ""
    private var imgBackgroundView: ImageView? = null
    private var imgSelectIntroView: ImageView? = null
    private var rlShowAgView: RelativeLayout? = null
    private var btnStartVideoView: LinearLayout? = null
    /**
     * Holds the subscriptions created through IntroFactory so the destroy callback can clear them
     * all together.
     */
    private val compositeDisposable = CompositeDisposable()
    private var txtTextShowView: TextView? = null
    private var rlTabTickView: LinearLayout? = null

    init {
        // Casting to Activity means any other Context throws here. The block clears pending
        // requests and stops the slideshow timer so neither touches a dead activity.
        UtilLibKotlin.onDestroyed(context as Activity) {
            compositeDisposable.clear()
            countDown?.cancel()
        }
    }


    companion object {
        const val urlApiElement =
            "https://firebasestorage.googleapis.com/v0/b/intro-storage.example/"
        const val parameterApiElement =
            "o/API%2Fintroduction.json?alt=media&token=YOUR_STORAGE_TOKEN"
        const val cacheApiFolder = "FolderCacheElementIntro"
        const val folderCacheTime = "FolderCacheElementTimeIntro"
    }

    /**
     * Must be called before the other methods, because later code reads these fields with !!. The
     * views are stored first, and then the sizing, link loading and click handlers use them.
     */
    fun createIntroView(
        btnStartNow: Button,
        indicator: CircleIndicator,
        imgBackground: ImageView,
        picker: RelativeLayout,
        imIntro1: ImageView,
        imIntro2: ImageView,
        imIntro3: ImageView,
        txtIntroTabLayout: TextView,
        txtTitleIntro: TextView,
        txtTitle2: TextView,
        rlShowAg: RelativeLayout,
        imgSelectIntro: ImageView,
        txtTextShow: TextView,
        btnStartVideo: LinearLayout,
        rlTabTick: LinearLayout
    ) {
        rlTabTickView = rlTabTick
        btnStartVideoView = btnStartVideo
        rlShowAgView = rlShowAg
        imgSelectIntroView = imgSelectIntro
        txtTextShowView = txtTextShow
        indicatorView = indicator
        imIntro1View = imIntro1
        imIntro2View = imIntro2
        imIntro3View = imIntro3
        txtIntroTabLayoutView = txtIntroTabLayout
        txtTitleIntroView = txtTitleIntro
        txtTitle2View = txtTitle2
        imgBackgroundView = imgBackground
        //Create img
        createIntro(picker, btnStartNow)
        //load intro video link
        loadDataJSon(
            urlApiElement,
            parameterApiElement,
            cacheApiFolder,
            typeIntroduction,
            folderCacheTime
        )
        listenerIntro()
    }

    private fun listenerIntro() {
        rlTabTickView!!.setOnClickListener {
            // The tick image's visibility is the toggle state: visible means selected. Each click
            // flips the background, the tick and the text colour together.
            if (imgSelectIntroView!!.visibility == View.VISIBLE) {
                rlShowAgView!!.background =
                    context.getDrawable(R.drawable.custom_unselect_intro)
                imgSelectIntroView!!.visibility = View.GONE
                txtTextShowView!!.setTextColor(context.resources.getColor(R.color.color_unselect))
            } else {
                rlShowAgView!!.background =
                    context.getDrawable(R.drawable.custom_select_intro)
                imgSelectIntroView!!.visibility = View.VISIBLE
                txtTextShowView!!.setTextColor(context.resources.getColor(R.color.color_white_intro))
            }
        }
        btnStartVideoView!!.setOnClickListener {
            if (linkVideoTab.length > 0) {
                DetailDialog(context)
                    .containerNotify(linkVideoTab)
                    .show()
            }
        }
    }

    private fun loadDataJSon(
        apiUrl: String,
        parameter: String,
        cacheApiFolder: String,
        keyTab: String,
        folderCacheTime: String
    ) {

        IntroFactory(
            apiUrl,
            parameter,
            cacheApiFolder,
            folderCacheTime,
            context,
            compositeDisposable,
            keyTab
        ) {
            // The visibility change is posted with runOnUiThread so it runs on the main thread
            // whatever thread IntroFactory calls back on. An empty link leaves the button
            // unchanged.
            linkVideoTab = it
            if (linkVideoTab.isNotEmpty()) {
                (context as Activity).runOnUiThread {
                    btnStartVideoView!!.visibility = View.VISIBLE
                }
            }
        }.checkCacheSky()
    }

    private fun createIntro(picker: RelativeLayout, btnStartNow: Button) {
        setPramImage(picker, btnStartNow)
        getMaxSize(picker)
    }

    /**
     * Shows the progress bar, rebuilds the URL list from what ConfigImage returns for typeIntro,
     * then starts loading those URLs.
     */
    fun configImage(typeIntro: String, prLoadData: ProgressBar) {
        typeIntroduction = typeIntro
        prLoadData.visibility = View.VISIBLE
        lisIntro = ArrayList()
        lisIntro!!.clear()
        lisIntro?.addAll(ConfigImage().getImageIntro(typeIntro))
        loadImage(prLoadData)
    }

    private fun loadImage(prLoadData: ProgressBar) {
        // Starts one UtilViewIntro load per URL, tagged with its index. Every completion hides the
        // progress bar and restarts the slideshow. startIntro cancels the previous timer, so only
        // one countdown keeps running.
        for (i in 0 until lisIntro!!.size) {
            UtilViewIntro.loadImageApi(lisIntro!![i], context, i) {
                prLoadData.visibility = View.GONE
                setIndexAuto()
            }
        }

    }

    private fun initAnim(imageDefault: Int) {
        setBluerDefault(imageDefault)
        indicatorView!!.createIndicators(3, 0)
        indicatorView!!.animatePageSelected(0)
    }

    private fun getMaxSize(picker: RelativeLayout) {
        val vto = picker.viewTreeObserver;
        // Waits for a layout pass so the measured sizes are real. The listener removes itself, so
        // the sizing happens only once.
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                picker.viewTreeObserver.removeOnGlobalLayoutListener(this);
                val width = picker.measuredWidth;
                val height = picker.measuredHeight;
                imIntro1View!!.setImageResource(R.mipmap.ic_bg_1)
                imIntro3View!!.setImageResource(R.mipmap.ic_bg_2)
                imIntro2View!!.setImageResource(R.mipmap.ic_bg_3)

                // The width and height are read before the picker is halved. For example, a
                // 1080x1600 picker gives 1080x1600 image views and a picker height of 800.
                imIntro1View!!.layoutParams.width = width
                imIntro1View!!.layoutParams.height = height
                picker.layoutParams.height = height / 2

                imIntro3View!!.layoutParams.width = width
                imIntro3View!!.layoutParams.height = height

                imIntro2View!!.layoutParams.width = width
                imIntro2View!!.layoutParams.height = height
            }
        })
    }

    private fun setPramImage(picker: RelativeLayout, btnStartNow: Button) {
        val display = (context as Activity).windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width = size.x
        val paddingPixel =
            UtilViewIntro.convertDpToPixel(40F, context)


    }

    private fun setSizeButton(width: Int, btnStartNow: Button) {
        btnStartNow.layoutParams.width = (width * 0.4).toInt()
        btnStartNow.layoutParams.height = (width * 0.4 / 3.33).toInt()
    }

    /**
     * Throws if lisIntro holds fewer than three URLs, since it reads indices 0, 1 and 2 directly.
     */
    internal fun setIndexAuto() {
        startIntro(lisIntro!![0], lisIntro!![1], lisIntro!![2])
    }


    private fun setTextData(titleIntro: Int, title1: Int, title2: Int) {
        txtIntroTabLayoutView!!.text = context.resources.getString(titleIntro)
        txtTitleIntroView!!.text = context.resources.getString(title1)
        txtTitle2View!!.text = context.resources.getString(title2)

    }

    private fun startIntro(urlImage1: String, urlImage2: String, urlImage3: String) {
        // Cancelling first keeps a single timer alive when this is called repeatedly from the
        // image-load callbacks.
        if (countDown != null) {
            countDown!!.cancel()
        }
        // The interval equals the total time, so each run ends in one onFinish after 1.5 s.
        // onFinish calls setIndexAuto, which starts the next run, so the loop continues until the
        // timer is cancelled.
        countDown = object : CountDownTimer(1500, 1500) {
            override fun onFinish() {
                // Returning here without starting a new timer ends the loop once the activity is
                // finishing or destroyed.
                if ((context as Activity).isFinishing || context.isDestroyed) return
                indexIndicator++
                indicatorView!!.animatePageSelected(indexIndicator);
                // Each branch fades out the previous image, fades in the next one, loads its URL
                // into that view and refreshes the blurred background from the same URL.
                when (indexIndicator) {
                    0 -> {
                        hideAlpha(imIntro3View!!)
                        startAlpha(imIntro1View!!)
                        loadImage(urlImage1, imIntro1View!!)
                        setBluer(urlImage1)

                    }

                    1 -> {
                        hideAlpha(imIntro1View!!)
                        startAlpha(imIntro2View!!)
                        loadImage(urlImage2, imIntro2View!!)
                        setBluer(urlImage2)
                    }

                    2 -> {
                        hideAlpha(imIntro2View!!)
                        startAlpha(imIntro3View!!)
                        loadImage(urlImage3, imIntro3View!!)
                        setBluer(urlImage3)
                    }

                }
                if (indexIndicator >= 2) {
                    indexIndicator = -1;
                }
                setIndexAuto()

            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }.start()
    }

    private fun loadImage(urlImage: String, view: ImageView) {
        // Glide rejects loads for a destroyed activity, so this check skips a tick that lands
        // after destruction.
        if (!(context as Activity).isDestroyed) {
            Glide.with(context)
                .load(urlImage)
                .into(view)

        }
    }

    private fun startAlpha(view: View) {
        // The view is made visible before the fade-in, since hideAlpha leaves views GONE.
        view.visibility = View.VISIBLE
        ViewAnimator
            .animate(view)
            .alpha(0F, 1f)
            .duration(500)
            .start()
    }

    private fun hideAlpha(view: View) {
        ViewAnimator
            .animate(view)
            .alpha(1F, 0F)
            .duration(400)
            .start()
        // GONE is applied 500 ms later, after the 400 ms fade has ended, so the view leaves the
        // layout only once it is already invisible.
        Handler().postDelayed({
            view.visibility = View.GONE
        }, 500)
    }

    /**
     * Loads the URL as a bitmap, then Blurry fades a blurred copy into the background view over
     * 500 ms. onLoadCleared has nothing to release because no reference to the bitmap is kept
     * here.
     */
    private fun setBluer(icIntro: String) {
        if (!(context as Activity).isDestroyed) {
            Glide.with(context)
                .asBitmap()
                .load(icIntro)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        Blurry.with(context)
                            .animate(500)
                            .from(resource)
                            .into(imgBackgroundView)
                    }
                })

        }

    }

    private fun setBluerDefault(icIntro: Int) {
        if (!(context as Activity).isDestroyed) {
            Glide.with(context)
                .asBitmap()
                .load(icIntro)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        imIntro1View?.let {
                            it.setImageBitmap(resource)
                        }

                        Blurry.with(context)
                            .from(resource)
                            .into(imgBackgroundView)
                    }
                })
        }

    }

}
