package g3.example.activity

import g3.module.backgroundchanger.callback.IBGChangeVideoCallBack
import g3.module.backgroundchanger.model.BGChangeCateModel
import g3.module.backgroundchanger.ui.BackgroundChangerActivity
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

/**
 * The background changer as the menu and the editor open it (request 2020; with
 * BGCHANGE_CATE_WILL_SHOW = TYPE_BLUR for the blur background). It adds the app's rewarded video
 * to the screen: a locked category opens once its video has been watched.
 */
class MainAutoBackgroundChanger : BackgroundChangerActivity() {
    override fun setCallBackWatchAds() {
        setCallBackWatchVideo(object : IBGChangeVideoCallBack {
            override fun onWatchVideo(item: BGChangeCateModel) {
                InstanceConnectLibWithAds.showVideo { addCateInListWatched(item) }
            }
        })
    }
}
