/*
 * Presents a preview dialog with an image, a name, an item count and a title, plus a video area
 * and a close control. Callers construct it with a callback, then call containerAdsVideo. That
 * call loads the image with Glide, fills the texts and wires the clicks. Tapping the video area
 * runs the callback and then dismisses the dialog. The close control only dismisses.
 */
package g3.module.exposure.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import g3.module.exposure.R
import android.app.Dialog
import android.view.Window

class VideoAdsDialogDouble(
    context: Context, private val callbackAdsClick: () -> Unit
) :
    Dialog(context, R.style.ThemeDialog) {
    init {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.bg_change_layout_dialog_ads_double)
    }

    fun containerAdsVideo(
        nameFolder: String, sizeCate: Int, image: String, nameTab: String
    ): VideoAdsDialogDouble {
        setDataAds(nameFolder, sizeCate, image, nameTab)
        listenerVideoAds()
        return this
    }

    /**
     * The callback runs before dismiss, so it executes while the dialog is still showing.
     */
    private fun listenerVideoAds() {
        findViewById<RelativeLayout>(R.id.bgchangeViewWathVideoDialog).setOnClickListener {
            callbackAdsClick.invoke()
            dismiss()
        }
        findViewById<LinearLayout>(R.id.bgChangeIcCloseDialogAds).setOnClickListener {
            dismiss()
        }
    }

    private fun setDataAds(nameFolder: String, sizeCate: Int, image: String, nameTab: String) {
        Glide.with(context) // context
            .load(image) // image url
            .into(findViewById<RoundedImageView>(R.id.bgchange_icon_cate_dialog_ads))
        findViewById<TextView>(R.id.bgchange_name_cate_dialog_ads).text = nameFolder
        // The count is shown as its decimal text, so 12 appears as "12".
        findViewById<TextView>(R.id.bgchange_cate_total_item_dialog_ads).text =
            "$sizeCate"
        findViewById<TextView>(R.id.bgChangeTvTitleDialog).text = nameTab
    }
}
