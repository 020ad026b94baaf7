package g3.module.backgroundchanger.callback

import g3.module.backgroundchanger.model.BGChangeCateModel

/**
 * Called when the user opens a category that a video unlocks.
 */
interface IBGChangeVideoCallBack {
    fun onWatchVideo(item: BGChangeCateModel)
}
