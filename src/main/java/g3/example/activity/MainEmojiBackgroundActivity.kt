package g3.example.activity

import g3.module.backgroundchanger.callback.IBGChangeVideoCallBack
import g3.module.backgroundchanger.model.BGChangeCateModel
import g3.module.backgroundchanger.ui.BackgroundChangerActivity
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

/**
 * The background changer opened on the emoji backgrounds (request 1999, BGCHANGE_CATE_WILL_SHOW =
 * TYPE_EMOJI), with the app's rewarded video for locked categories.
 */
class MainEmojiBackgroundActivity : BackgroundChangerActivity() {
    override fun setCallBackWatchAds() {
        setCallBackWatchVideo(object : IBGChangeVideoCallBack {
            override fun onWatchVideo(item: BGChangeCateModel) {
                InstanceConnectLibWithAds.showVideo { addCateInListWatched(item) }
            }
        })
    }
}
