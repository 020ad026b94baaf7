package g3.module.backgroundchanger.ui

import android.graphics.Bitmap

class ProcessHuwaeiCallback(val activity: BackgroundChangerActivity) : (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        // A null bitmap sets no scale, and this callback then only hides loading.
        bitmap?.let {
            activity.mPresenter?.bitmapOriginScale = it
            activity.runOnUiThread {
                activity.initListViewCate()
                activity.startActivityCutHuman(activity.pathImage)
                activity.hideLoading()
            }
        } ?: activity.runOnUiThread { activity.hideLoading() }
    }
}
