package g3.modulestory.activity.billing

import android.app.Activity
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.g3.libstoryui.event.StorySuccessEvent

import g3.module.modulepremium.data.billing.PayPremium
import g3.modulestory.R

import org.greenrobot.eventbus.EventBus

/**
 * The premium screen of the story editor. "Get premium" starts the store's purchase; when it goes
 * through, StorySuccessEvent is posted and the screen ends with RESULT_OK. Closing it ends with
 * RESULT_CANCELED.
 */
class PhotoStoryGetPremiumActivity : AppCompatActivity() {
    private lateinit var payPremium: PayPremium

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.story_activity_get_premium)

        payPremium = PayPremium(this, {}) {
            EventBus.getDefault().post(StorySuccessEvent())
            setResult(Activity.RESULT_OK)
            finish()
        }

        findViewById<View>(R.id.story_premium_btn_buy).setOnClickListener {
            payPremium.payPremiumAds(PayPremium.SKU_PREMIUM)
        }
        findViewById<View>(R.id.story_premium_btn_close).setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }
}
