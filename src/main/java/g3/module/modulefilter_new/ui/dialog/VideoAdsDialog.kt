/*
 * Shows a transparent, title-less dialog that presents a category's image, name, item count and
 * tab title, with a watch-video action and a close action. Callers construct it and then call
 * containerAdsVideo, which fills the views and wires both clicks before returning the same dialog.
 */
package g3.module.modulefilter_new.ui.dialog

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

import g3.module.modulefilter_new.R

class VideoAdsDialog (context: Context, private val callbackAdsClick: () -> Unit) : Dialog(context, R.style.ThemeDialog) {



    /**
     * Android requires requestWindowFeature to run before setContentView adds content, so this
     * order must be kept.
     */
    init {
        this.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.setContentView(R.layout.bg_change_layout_dialog_ads_filter_new)
    }


    /**
     * Returns this so a caller can chain show() straight after filling the dialog.
     */
    fun containerAdsVideo(nameFolder: String, sizeCate: Int, image: String,nameTab : String) : VideoAdsDialog {
        setDataAds(
            nameFolder = nameFolder,
            sizeCate = sizeCate,
            image = image,nameTab
        )
         listenerVideoAds()
        return this
    }


    private fun listenerVideoAds() {
        // The callback runs before dismiss, so it still sees the dialog open.
        findViewById<RelativeLayout>(R.id.bgchangeViewWathVideoDialog).setOnClickListener {
            callbackAdsClick.invoke()
            dismiss()
        }

        findViewById<LinearLayout>(R.id.bgChangeIcCloseDialogAds).setOnClickListener {
            dismiss()
        }
    }

    private fun setDataAds(nameFolder: String, sizeCate: Int, image: String,nameTab : String) {
        Glide.with(context).load(image).into(findViewById<RoundedImageView>(R.id.bgchange_icon_cate_dialog_ads))
        findViewById<TextView>(R.id.bgchange_name_cate_dialog_ads).text = nameFolder
        // The count goes through a string template because setText with an Int would be read as a
        // string resource ID.
        findViewById<TextView>(R.id.bgchange_cate_total_item_dialog_ads).text = "$sizeCate"
        findViewById<TextView>(R.id.bgChangeTvTitleDialog).text = nameTab
    }

}
