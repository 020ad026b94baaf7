/*
 * An Android activity that shows a home screen with a navigation drawer, forwards taps on its
 * buttons to listeners supplied by the host, and can pause and resume a splash video. onCreate
 * inflates the layout and passes the drawer views to a StorySettingModule in connectView. It then
 * calls initView to attach scale-on-touch tap handlers. The handlers read the listener fields only
 * when tapped, so listeners set after onCreate still take effect. The splash video's position is
 * kept in mCurrentLocationVideoPlay between pauseVideoSplash and resumeStartVideoSplash.
 */
package com.g3.libstoryui.activity

import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.drawerlayout.widget.DrawerLayout
import com.g3.libstoryui.BaseActivityStory
import com.g3.libstoryui.R
import com.g3.libstoryui.callback.IStoryHomeContentListener
import com.g3.libstoryui.callback.IStoryHomeListener
import com.g3.libstoryui.callback.IStoryNavigationEvent
import com.g3.libstoryui.module.StorySettingModule
import com.g3.libstoryui.utils.IStoryOnCustomClickListener
import com.g3.libstoryui.utils.StoryUtilLibAnimKotlin
import com.google.android.material.navigation.NavigationView

open class StorySettingActivity : BaseActivityStory() {

    /**
     * Created in connectView during onCreate, so it stays null until onCreate has run.
     */
    var storySettingModule: StorySettingModule? = null

    /**
     * Playback position in milliseconds, as returned by VideoView.currentPosition. It starts at 0,
     * so a resume before any pause plays from the beginning.
     */
    var mCurrentLocationVideoPlay: Int = 0

    private var runnable: Runnable? = null

    companion object {
        const val TAG = "TTT: "
    }


    /**
     * Receives taps on the content buttons. While it is null those taps do nothing.
     */
    private var listener: IStoryHomeContentListener? = null

    /**
     * Receives taps on the ads icon and the VIP button. While it is null those taps do nothing.
     */
    private var homeListener: IStoryHomeListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResourceId())
        // Marks these labels as selected, because a TextView with marquee ellipsizing only scrolls
        // while it is selected.
        findViewById<TextView>(R.id.txtPoster).isSelected = true
        findViewById<TextView>(R.id.txtPhotoEditor).isSelected = true
        findViewById<TextView>(R.id.txtFrames).isSelected = true
        findViewById<TextView>(R.id.txtCollage).isSelected = true
        // connectView runs before initView so the navigation module exists before any later call
        // to setNavigationListener.
        connectView()
        initView()

        val btnSetting = findViewById<ImageView>(R.id.imgOpenNavStory)
        btnSetting.setOnClickListener {
            // The button toggles the drawer from the start edge: it opens the drawer when closed
            // and closes it when open.
            if (!findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.START)) {
                findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.START)
            } else {
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)
            }
        }
    }

    /**
     * The video is paused and its position saved only when the view exists and reports that it can
     * pause. Otherwise mCurrentLocationVideoPlay keeps its previous value.
     */
    fun pauseVideoSplash() {
        if (findViewById<VideoView>(R.id.vvSplashStory) != null && findViewById<VideoView>(R.id.vvSplashStory)?.canPause() == true) {
            findViewById<VideoView>(R.id.vvSplashStory)?.pause()
            mCurrentLocationVideoPlay =
                findViewById<VideoView>(R.id.vvSplashStory).currentPosition
        }
    }

    /**
     * Seeks to the last saved position before starting, so playback continues where
     * pauseVideoSplash left off, or from 0 if it was never paused.
     */
    fun resumeStartVideoSplash() {
        findViewById<VideoView>(R.id.vvSplashStory)?.seekTo(mCurrentLocationVideoPlay)
        findViewById<VideoView>(R.id.vvSplashStory).start()
    }

    private fun complete(onVideoComplete: (() -> Unit)? = null) {
        onVideoComplete?.invoke()
    }

    private fun setSizeOfSplashVideo() {
        findViewById<VideoView>(R.id.vvSplashStory).setOnPreparedListener {
            val videoRatio = it.videoWidth / it.videoHeight.toFloat()
            val screenRatio = findViewById<VideoView>(R.id.vvSplashStory).width / findViewById<VideoView>(R.id.vvSplashStory).height.toFloat()
            val scaleX = videoRatio / screenRatio
            if (scaleX >= 1f) {
                findViewById<VideoView>(R.id.vvSplashStory).scaleX = scaleX
            } else {
                findViewById<VideoView>(R.id.vvSplashStory).scaleY = 1f / scaleX
            }
        }
    }

    /**
     * Each view is wrapped by setOnCustomTouchViewScaleNotOther with a callback that passes the
     * tapped view itself to the matching listener method. Views found through ?.apply are skipped
     * when the layout lacks them. The VIP button is not null-checked here.
     */
    open fun initView() {
        findViewById<LinearLayout>(R.id.viewAll)?.apply {
            StoryUtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(this@StorySettingActivity.findViewById<LinearLayout>(R.id.viewAll),
                object : IStoryOnCustomClickListener {
                    override fun OnCustomClick(v: View?, e: MotionEvent?) {
                        listener?.onMyStoryClick(this@apply)
                    }
                })
        }


        findViewById<LinearLayout>(R.id.btnPosterStory)?.apply {
            StoryUtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(this@StorySettingActivity.findViewById<LinearLayout>(R.id.btnPosterStory),
                object : IStoryOnCustomClickListener {
                    override fun OnCustomClick(v: View?, e: MotionEvent?) {
                        listener?.onCreateStoryClick(this@apply)
                    }
                })
        }
        findViewById<LinearLayout>(R.id.btnPhotoEditor)?.apply {
            StoryUtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(this@StorySettingActivity.findViewById<LinearLayout>(R.id.btnPhotoEditor),
                object : IStoryOnCustomClickListener {
                    override fun OnCustomClick(v: View?, e: MotionEvent?) {
                        listener?.onPhotoEditorClick(this@apply)
                    }
                })
        }
        findViewById<LinearLayout>(R.id.btnPip)?.apply {
            StoryUtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(this@StorySettingActivity.findViewById<LinearLayout>(R.id.btnPip),
                object : IStoryOnCustomClickListener {
                    override fun OnCustomClick(v: View?, e: MotionEvent?) {
                        listener?.onPIPClick(this@apply)
                    }
                })
        }
        findViewById<LinearLayout>(R.id.btnFrames)?.apply {
            StoryUtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(this@StorySettingActivity.findViewById<LinearLayout>(R.id.btnFrames),
                object : IStoryOnCustomClickListener {
                    override fun OnCustomClick(v: View?, e: MotionEvent?) {
                        listener?.onFramesClick(this@apply)
                    }
                })
        }
        findViewById<LinearLayout>(R.id.btnCollage)?.apply {
            StoryUtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(this@StorySettingActivity.findViewById<LinearLayout>(R.id.btnCollage),
                object : IStoryOnCustomClickListener {
                    override fun OnCustomClick(v: View?, e: MotionEvent?) {
                        listener?.onCollageClick(this@apply)
                    }
                })
        }

        // The ads icon reports to homeListener instead of listener, alongside the VIP button.
        findViewById<ImageView>(R.id.imgAds)?.apply {
            StoryUtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(this@StorySettingActivity.findViewById<ImageView>(R.id.imgAds),
                object : IStoryOnCustomClickListener {
                    override fun OnCustomClick(v: View?, e: MotionEvent?) {
                        homeListener?.onAdsListener(this@apply)
                    }
                })
        }


        StoryUtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(findViewById<LinearLayout>(R.id.storyBtnVip),
            object : IStoryOnCustomClickListener {
                override fun OnCustomClick(v: View?, e: MotionEvent?) {
                    homeListener?.onVipClick(v!!)
                }
            })


    }

    /**
     * Builds the module with this activity. It receives the VIP button, the drawer, its
     * NavigationView, the header image and the five rate, policy, update, feedback and restore
     * rows.
     */
    private fun connectView() {
        // config navigation
        storySettingModule = StorySettingModule(this)
        storySettingModule!!.viewConfig(
            findViewById<View>(R.id.storyBtnVip),
            findViewById<DrawerLayout>(R.id.drawer_layout),
            findViewById<NavigationView>(R.id.nav_view),
            findViewById<ImageView>(R.id.navHeaderStory),
            findViewById<RelativeLayout>(R.id.navRateStory),
            findViewById<RelativeLayout>(R.id.navPolicyStory),
            findViewById<RelativeLayout>(R.id.navUpdateStory),
            findViewById<RelativeLayout>(R.id.navFeedbackStory),
            findViewById<RelativeLayout>(R.id.navRestoreStory)
        )
    }

    /**
     * onCreate inflates this layout. A subclass that overrides it should supply a layout with the
     * view ids this class looks up.
     */
    override fun getLayoutResourceId(): Int {
        return R.layout.navigation_view_story
    }

    /**
     * Replaces any earlier listener, so only one content listener is active at a time.
     */
    open fun setHomeContentListener(callBack: IStoryHomeContentListener) {
        this.listener = callBack
    }

    open fun setHomeListener(callBack: IStoryHomeListener) {
        this.homeListener = callBack
    }

    /**
     * Forwards the listener to the module. If called before onCreate, the module is still null and
     * the call does nothing.
     */
    open fun setNavigationListener(listener: IStoryNavigationEvent) {
        storySettingModule?.setNavigationItemEvent(listener)
    }

    /**
     * GONE removes the icon from layout entirely rather than leaving empty space, as INVISIBLE
     * would.
     */
    fun showHideAdsIconHome(isShow: Boolean) {
        if (isShow) {
            findViewById<ImageView>(R.id.imgAds)?.visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.imgAds)?.visibility = View.GONE
        }
    }
}
