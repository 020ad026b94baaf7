/*
 * Drives a feature-introduction screen: a horizontal carousel of intro images with three page
 * dots, a start view shown on the last page, a "show again" tick toggle and an optional video
 * button. The host must call configImage first so typeIntroduction and the image list are set,
 * then createIntroView, which stores every view, fills the texts, binds the carousel adapter,
 * starts the remote config fetch and wires the listeners. Page state lives in indexIndicator and
 * indexIndicators, which checkPosition advances and the carousel's scroll-end callback resets to
 * the settled position. Many casts assume the Context is an Activity.
 */
package g3.crophoto.libintroduction.ui.view.intro

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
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
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.ScaleTransformer
import g3.crophoto.libintroduction.R
import g3.crophoto.libintroduction.adapter.FeaturesAdapter
import g3.crophoto.libintroduction.data.ConfigImageReskin
import g3.crophoto.libintroduction.data.IntroFactory
import g3.crophoto.libintroduction.ui.dialog.DetailDialog
import g3.crophoto.libintroduction.utils.UtilViewIntro
import io.reactivex.disposables.CompositeDisposable
import jp.wasabeef.blurry.Blurry
import me.relex.circleindicator.CircleIndicator

class IntroViewReskin(
    val context: Context,
) {

    /**
     * Carousel holding the intro images; scrollRecycle and checkPosition both steer it.
     */
    private var pickerView: DiscreteScrollView? = null
    private var ViewStartText: RelativeLayout? = null
    private var btnStartVideoView: LinearLayout? = null
    /**
     * Intro key chosen in configImage; setText and loadDataJSon read it during createIntroView, so
     * it stays empty if configImage has not run yet.
     */
    private var typeIntroduction = ""
    private var rlTabTickView: LinearLayout? = null
    private var rlShowAgView: RelativeLayout? = null
    private var rlViewStart: RelativeLayout? = null
    private var imgSelectIntroView: ImageView? = null
    private var txtTextShowView: TextView? = null
    private var txtIntroTabLayoutView: TextView? = null
    private var txtTitleIntroView: TextView? = null
    private var txtTitle2View: TextView? = null
    private var imgBackgroundView: ImageView? = null

    /**
     * The three page dots; checkIndication gives exactly one of them the selected drawable.
     */
    private var viewIndicator1: RelativeLayout? = null
    private var viewIndicator2: RelativeLayout? = null
    private var viewIndicator3: RelativeLayout? = null

    private var indicatorView: CircleIndicator? = null
    private var adapter: FeaturesAdapter? = null
    /**
     * Page that checkIndication highlights; only the scroll-end callback updates it.
     */
    private var indexIndicator: Int = 0
    /**
     * Page that checkPosition advances and compares with the last index; the scroll-end callback
     * also resets it.
     */
    private var indexIndicators: Int = 0
    private var countDown: CountDownTimer? = null
    private var lisIntro: ArrayList<String>? = null
    /**
     * Handed to IntroFactory so its subscriptions are collected in one place.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Image URLs shown by the adapter; configImage clears and refills this same instance, so the
     * list given to FeaturesAdapter in initAdapter stays the same object.
     */
    private val listImage = ArrayList<String>()
    /**
     * Scale for off-centre carousel items: 0.9 draws neighbours at 90% of full size.
     */
    private var minScale = 0.9f
    private var timeScroll = 150
    /**
     * Video link delivered by IntroFactory; empty means no video, so the video button stays inert.
     */
    private var linkVideoTab = ""

    fun createIntroView(
        rlViewStart: RelativeLayout, btnStartNow: Button, imgBackground: ImageView, picker: RelativeLayout,
        txtIntroTabLayout: TextView, txtTitleIntro: TextView, txtTitle2: TextView,
        rlShowAg: RelativeLayout, imgSelectIntro: ImageView,
        txtTextShow: TextView,
        btnStartVideo: LinearLayout,
        rlTabTick: LinearLayout,
        pickerView: DiscreteScrollView,
        viewIndicator1: RelativeLayout, viewIndicator2: RelativeLayout, viewIndicator3: RelativeLayout,
        viewStartText: RelativeLayout
    ) {
        // Views are stored before any helper runs, because setText, the listeners and the scroll
        // callback dereference these fields with !!.
        this.pickerView = pickerView
        this.rlViewStart = rlViewStart
        this.rlTabTickView = rlTabTick
        this.btnStartVideoView = btnStartVideo
        this.rlShowAgView = rlShowAg
        this.imgSelectIntroView = imgSelectIntro
        this.txtTextShowView = txtTextShow
        this.txtIntroTabLayoutView = txtIntroTabLayout
        this.txtTitleIntroView = txtTitleIntro
        this.txtTitle2View = txtTitle2
        this.imgBackgroundView = imgBackground
        this.viewIndicator1 = viewIndicator1
        this.viewIndicator2 = viewIndicator2
        this.viewIndicator3 = viewIndicator3
        ViewStartText = viewStartText
        // Order matters: texts first, then the adapter must exist before the fetch and the scroll
        // listener, and listeners are attached last.
        createIntro(picker, btnStartNow)
        initAdapter()
        loadDataJSon(urlApiElement, parameterApiElement, cacheApiFolder, typeIntroduction, folderCacheTime)
        scrollRecycle()
        listenerIntro()
    }

    /**
     * Binds the shared listImage to the carousel and sets a 150 ms snap animation plus the scale
     * transform.
     */
    private fun initAdapter() {
        adapter = FeaturesAdapter(listImage)
        pickerView?.adapter = adapter
        pickerView?.setItemTransitionTimeMillis(timeScroll)
        pickerView?.setItemTransformer(
            ScaleTransformer.Builder()
                .setMinScale(minScale)
                .build()
        )
    }

    /**
     * Advances one page or ends the intro. With three images, indexIndicators 1 becomes 2, the
     * carousel scrolls to 2 and, since 2 equals size-1, the start view reappears; the next call
     * sees 2 == 2 and runs finishView instead. The start view is hidden on every advance and shown
     * again only on the last page.
     */
    fun checkPosition(imgViewStart: RelativeLayout, finishView: () -> Unit) {
        if (indexIndicators == listImage.size - 1) {
            finishView.invoke()
        } else {
            indexIndicators += 1
            imgViewStart.visibility = View.GONE
            checkIndication()
            // Programmatic scrolling is limited to pages 0–2, which matches the three dots.
            if (indexIndicators < 3) {
                pickerView!!.smoothScrollToPosition(indexIndicators)
            }
            if (indexIndicators == listImage.size - 1) {
                imgViewStart.visibility = View.VISIBLE
            }
        }
    }

    private fun scrollRecycle() {
        pickerView?.addScrollStateChangeListener(object :
            DiscreteScrollView.ScrollStateChangeListener<FeaturesAdapter.ViewHolder> {
            override fun onScrollStart(currentItemHolder: FeaturesAdapter.ViewHolder, adapterPosition: Int) {
            }

            // Fires once the carousel settles, so swipes and checkPosition scrolls both end with
            // the two indexes equal to the settled page.
            override fun onScrollEnd(currentItemHolder: FeaturesAdapter.ViewHolder, adapterPosition: Int) {
                Log.d("LOC_VP", "position = $adapterPosition")
                indexIndicator = adapterPosition
                indexIndicators = adapterPosition
                viewAni()
                checkIndication()
            }

            override fun onScroll(
                scrollPosition: Float,
                currentPosition: Int,
                newPosition: Int,
                currentHolder: FeaturesAdapter.ViewHolder?,
                newHolder: FeaturesAdapter.ViewHolder?) {
            }
        })
    }


    /**
     * Hides the start text, then shows it again only when the current page is the last image.
     */
    private fun viewAni() {
        ViewStartText!!.visibility = View.GONE
        if (indexIndicators == listImage.size - 1) {
            ViewStartText!!.visibility = View.VISIBLE
        }
    }

    /**
     * Only pages 0–2 have dots; any higher index leaves the dots as they were.
     */
    private fun checkIndication() {
        when (indexIndicator) {
            0 -> {
                selectIndication(viewIndicator1!!, viewIndicator2!!, viewIndicator3!!)
            }
            1 -> {
                selectIndication(viewIndicator2!!, viewIndicator1!!, viewIndicator3!!)
            }
            2 -> {
                selectIndication(viewIndicator3!!, viewIndicator2!!, viewIndicator1!!)
            }
            else -> {
            }
        }
    }

    /**
     * The first view gets the selected drawable and the other two the plain one, so exactly one
     * dot stands out.
     */
    private fun selectIndication(selectedDot: View, otherDot1: View, otherDot2: View) {
        selectedDot.background = context.resources.getDrawable(R.drawable.custom_indicator_reskin_se)
        otherDot1.background = context.resources.getDrawable(R.drawable.custom_indicator_reskin)
        otherDot2.background = context.resources.getDrawable(R.drawable.custom_indicator_reskin)
    }

    private fun listenerIntro() {
        // The tick toggles on the check image's visibility: a visible check becomes hidden with
        // the unselected background, and a hidden one becomes visible with the selected
        // background.
        rlTabTickView!!.setOnClickListener {
            if (imgSelectIntroView!!.visibility == View.VISIBLE) {
                rlShowAgView!!.background = context.getDrawable(R.drawable.custom_in_video_reskin_un)
                imgSelectIntroView!!.visibility = View.GONE
            } else {
                rlShowAgView!!.background = context.getDrawable(R.drawable.custom_select_intro_reskin)
                imgSelectIntroView!!.visibility = View.VISIBLE
            }
        }

        btnStartVideoView!!.setOnClickListener {
            // An empty link means IntroFactory sent no video, so taps do nothing.
            if (linkVideoTab.isNotEmpty()) {
                val dialog = DetailDialog(context)
                dialog.containerNotify(linkVideoTab).show()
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
        // keyTab is typeIntroduction, so the fetch is for the intro chosen in configImage.
        IntroFactory(
            apiUrl,
            parameter,
            cacheApiFolder,
            folderCacheTime,
            context,
            compositeDisposable,
            keyTab) { linkVideo ->
            linkVideoTab = linkVideo
            // The visibility change goes through runOnUiThread, so it runs on the main thread
            // whatever thread the callback arrives on; the cast requires an Activity context.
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
        setText()
    }


    /**
     * Must run before createIntroView. It shows the progress bar, takes the image list for
     * typeIntro from ConfigImageReskin, copies it into listImage and starts the loads.
     */
    fun configImage(typeIntro: String, prLoadData: ProgressBar) {
        typeIntroduction = typeIntro
        prLoadData.visibility = View.VISIBLE
        lisIntro = ArrayList()
        // The list was created on the line above, so this clear has no effect.
        lisIntro?.clear()
        lisIntro?.addAll(ConfigImageReskin().getImageIntro(typeIntro))
        listImage.clear()
        listImage.addAll(lisIntro!!)
        loadImage(prLoadData)
    }

    /**
     * Starts one load per image, passing its index; every time a load callback runs it hides the
     * progress bar and refreshes the adapter, so the bar disappears with the first callback.
     */
    private fun loadImage(prLoadData: ProgressBar) {
        for (i in 0 until lisIntro!!.size) {
            UtilViewIntro.loadImageApi(
                lisIntro!![i],
                context,
                i
            ) {
                prLoadData.visibility = View.GONE
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * The global-layout listener removes itself on its first call, so it runs at most once.
     */
    private fun getMaxSize(picker: RelativeLayout) {
        picker.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    picker.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
    }

    private fun setPramImage(picker: RelativeLayout, btnStartNow: Button) {
        // Reads the full display width in pixels; the cast requires an Activity context.
        val display = (context as Activity).windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width = size.x
        setSizeButton(width, btnStartNow)
        UtilViewIntro.convertDpToPixel(40f, context)
    }

    /**
     * The button width is 40% of the given width, and the height keeps a 3.33:1 ratio: a width of
     * 1080 gives 432 by (432 / 3.33) → 129 pixels.
     */
    private fun setSizeButton(width: Int, btnStartNow: Button) {
        btnStartNow.layoutParams.width = (width.times(0.4)).toInt()
        btnStartNow.layoutParams.height = (width.times(0.4) / 3.33).toInt()
    }

    private fun setTextData(titleIntro: Int, title1: Int, title2: Int) {
        txtIntroTabLayoutView!!.text = context.resources.getString(titleIntro)
        txtTitleIntroView!!.text = context.resources.getString(title1)
        txtTitle2View!!.text = context.resources.getString(title2)
    }

    /**
     * Maps the intro key to its three texts: tab label, first title and second title. An unknown
     * or empty key leaves the TextViews unchanged.
     */
    private fun setText() {
        when (typeIntroduction) {
            "intro_color_splash" -> {
                setTextData(
                    R.string.intro_Color_splash, R.string.intro_title_Color_splash, R.string.intro_title_choose_Color_splash
                )
            }

            "intro_background_emoji" -> {
                setTextData(
                    R.string.intro_emoji, R.string.intro_title_step_emoji1, R.string.intro_title_intro_emoji2
                )
            }
            "intro_double_exposure" -> {
                setTextData(
                    R.string.intro_Double_Exposure, R.string.intro_title_step_1, R.string.intro_title_intro_2
                )
            }
            "intro_portrait" -> {
                setTextData(
                    R.string.intro_portrait, R.string.intro_title_step_portrait1, R.string.intro_title_intro_portrait2
                )
            }
            "intro_blur_background" -> {
                setTextData(
                    R.string.intro_Blur_background, R.string.intro_title_Blur_background, R.string.intro_title_choose_Blur_background
                )
            }
            "intro_auto_filter" -> {
                setTextData(
                    R.string.intro_Auto_filter, R.string.intro_title_step_Auto_filter1, R.string.intro_title_intro_Auto_filter2
                )
            }
            "intro_pip" -> {
                setTextData(
                    R.string.intro_Pip, R.string.intro_title_step_Pip1, R.string.intro_title_intro_Pip2
                )
            }
            "intro_sky" -> {
                setTextData(
                    R.string.intro_sky, R.string.intro_title_step_sky1, R.string.intro_title_intro_sky2
                )
            }
            "intro_background_changer" -> {
                setTextData(
                    R.string.intro_Background_changer, R.string.intro_title_Background_changer, R.string.intro_title_choose_Background_changer
                )
            }
            "intro_mirror" -> {
                setTextData(
                    R.string.intro_Mirror, R.string.intro_title_mirror, R.string.intro_title_choose_mirror
                )
            }
            "intro_motion" -> {
                setTextData(
                    R.string.intro_motion, R.string.intro_title_step_intro_motion1, R.string.intro_title_intro_intro_motion2
                )
            }
            "intro_drip" -> {
                setTextData(
                    R.string.intro_drip, R.string.intro_title_drip, R.string.intro_title_choose_drip
                )
            }
            "intro_spiral" -> {
                setTextData(
                    R.string.intro_Spiral, R.string.intro_title_Spiral, R.string.intro_title_choose_Spiral
                )
            }
            else -> {
            }
        }
    }

    /**
     * Skips the Glide load once the Activity is destroyed, so no request is started for a screen
     * that is gone.
     */
    private fun loadImage(urlImage: String, view: ImageView) {
        if (!(context as Activity).isDestroyed) {
            Glide.with(context).load(urlImage).into(view)
        }
    }

    /**
     * The view is made visible first, because a fade on a GONE view would not appear.
     */
    private fun startAlpha(view: View) {
        view.visibility = View.VISIBLE
        ViewAnimator.animate(view)
            .alpha(0f, 1f)
            .duration(500)
            .start()
    }

    /**
     * The 400 ms fade ends before the 500 ms delayed GONE, so the view finishes fading before
     * leaving the layout. Handler() binds to the calling thread's Looper, so this must be called
     * from a thread that has one.
     */
    private fun hideAlpha(view: View) {
        ViewAnimator.animate(view)
            .alpha(1f, 0f)
            .duration(400)
            .start()
        Handler().postDelayed({
            view.visibility = View.GONE
        }, 500)
    }


    /**
     * Decodes the image at icIntro to a bitmap with Glide, then Blurry draws a blurred copy into
     * the background ImageView with a 500 ms animation.
     */
    private fun setBluer(icIntro: String) {
        if (!(context as Activity).isDestroyed) {
            Glide.with(context).asBitmap().load(icIntro).into(object : CustomTarget<Bitmap?>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                    Blurry.with(context)
                        .animate(500)
                        .from(resource).into(imgBackgroundView)
                }

                // The bitmap is only passed to Blurry and never kept, so nothing needs releasing
                // when Glide clears the target.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        }
    }

    /**
     * Same as setBluer but loads a drawable resource id and applies the blur with no animation.
     */
    private fun setBluerDefault(icIntro: Int) {
        if (!(context as Activity).isDestroyed) {
            Glide.with(context).asBitmap().load(icIntro).into(object : CustomTarget<Bitmap?>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                    Blurry.with(context)
                        .from(resource).into(imgBackgroundView)
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        }

    }

    internal fun setIndexAuto() {
    }

    /**
     * Request pieces and cache folder names passed to IntroFactory in createIntroView: the base
     * address, the path-and-query part, the cache folder and the cache-time folder.
     */
    companion object {
        const val urlApiElement = "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/"
        const val parameterApiElement = "o/API%2Fintroduction.json?alt=media&token=YOUR_FIREBASE_TOKEN"
        const val cacheApiFolder = "FolderCacheElementIntro"
        const val folderCacheTime = "FolderCacheElementTimeIntro"
    }
}
