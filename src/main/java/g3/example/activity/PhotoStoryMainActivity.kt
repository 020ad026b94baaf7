/*
 * Extends the story editor screen with a small native ad and a back-press guard. After the
 * parent's onCreate builds the layout, the request code is set to 110 and the ad container is
 * filled. Back presses are ignored while the loading-video flag is set.
 */
package g3.example.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import g3.example.R
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.modulestory.activity.StoryMainActivity

class PhotoStoryMainActivity : StoryMainActivity() {
    private var story_act_main_layout_ads: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KEY_REQUEST_CODE_PICK_IMAGE = 110
        initView()
    }

    private fun initView() {
        story_act_main_layout_ads = findViewById(R.id.story_act_main_layout_ads)
        loadNativeAds()
    }

    private fun loadNativeAds() {
        if (story_act_main_layout_ads != null) {
            // The inflated layout_l view replaces any existing children before the container is
            // handed to loadAdsNative.
            val view = View.inflate(this, R.layout.layout_l, null)
            story_act_main_layout_ads?.removeAllViews()
            story_act_main_layout_ads?.addView(view)
            InstanceConnectLibWithAds.loadAdsNative(story_act_main_layout_ads, InstanceConnectLibWithAds.nativeSmall)
        }

    }

    override fun onBackPressed() {
        if (InstanceConnectLibWithAds.isShowLoadingVideo!!) {
            return
        }
        super.onBackPressed()
    }
}
