/*
 * Shows a themed dialog with a transparent background that presents a category and a watch-video
 * action. containerAdsVideo fills the icon, name, item count and tab title, then wires the clicks.
 * It returns the dialog so it can be chained before show().
 */
package g3.module.modulesky.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import g3.module.modulesky.R

/**
 * callbackAdsClick runs only when the watch area is tapped, while the close icon dismisses without
 * calling it.
 */
class VideoAdsDialog(
    context: Context, private val callbackAdsClick: () -> Unit
) : Dialog(context, R.style.ThemeDialog) {

    init {
        this.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.bg_change_layout_dialog_ads_sky)

    }

    fun containerAdsVideo(nameFolder: String, sizeCate: Int, image: String, nameTab: String): VideoAdsDialog {
        setDataAds(nameFolder, sizeCate, image, nameTab)
        listenerVideoAds()
        return this
    }

    private fun listenerVideoAds() {
        // The callback runs before dismiss, so it still sees the dialog showing.
        findViewById<RelativeLayout>(R.id.bgchangeViewWathVideoDialog).setOnClickListener {
            callbackAdsClick.invoke()
            dismiss()
        }
        findViewById<LinearLayout>(R.id.bgChangeIcCloseDialogAds).setOnClickListener {
            dismiss()
        }

    }

    private fun setDataAds(nameFolder: String, sizeCate: Int, image: String, nameTab: String) {
        // Glide loads the image asynchronously, so the icon may appear after the dialog is shown;
        // sizeCate is shown as a plain number, so 12 becomes "12".
        Glide.with(context).load(image).into(findViewById<RoundedImageView>(R.id.bgchange_icon_cate_dialog_ads))
        findViewById<TextView>(R.id.bgchange_name_cate_dialog_ads).text = nameFolder
        findViewById<TextView>(R.id.bgchange_cate_total_item_dialog_ads).text = sizeCate.toString()
        findViewById<TextView>(R.id.bgChangeTvTitleDialog).text = nameTab
    }
}
