/*
 * Shows a full-screen dialog with a transparent window background that offers a video ad for a
 * category. Callers set title, subTitle, iconUrl and optionally bitmapOrigin, then call
 * showDialog, which binds those values to the views and shows the dialog. The close button only
 * dismisses the dialog, while the watch-video area dismisses it and then runs the clickWatchAds
 * callback.
 */
package g3.module.backgroundchanger.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.makeramen.roundedimageview.RoundedImageView

import g3.module.backgroundchanger.R

class BGChangeAdsDialog(
    activity: Activity,
    clickWatchAds: () -> Unit
) : Dialog(activity) {

    /**
     * When set, this bitmap replaces the downloaded icon, because initData loads it into the same
     * image view after the iconUrl request.
     */
    var bitmapOrigin: Bitmap? = null
    var title: String? = ""
    var subTitle: String? = ""
    var iconUrl: String? = ""

    init {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The no-title feature must be requested before setContentView on the next lines, or the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        context.setTheme(R.style.ThemeDialogEditor)
        setContentView(R.layout.bg_change_layout_dialog_ads_qa)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        findViewById<LinearLayout?>(R.id.bgChangeIcCloseDialogAds)?.setOnClickListener {
            dismiss()
        }
        findViewById<RelativeLayout?>(R.id.bgchangeViewWathVideoDialog)?.setOnClickListener {
            // The dialog is dismissed first, so whatever clickWatchAds starts runs with this
            // dialog already gone.
            dismiss()
            clickWatchAds.invoke()
        }
    }

    fun showDialog() {
        initData()
        show()
    }

    /**
     * The properties are read at show time, so values changed after showDialog appear only when it
     * is called again.
     */
    private fun initData() {
        findViewById<TextView>(R.id.bgchange_name_cate_dialog_ads)?.text = title
        findViewById<TextView>(R.id.bgchange_cate_total_item_dialog_ads)?.text = subTitle
        // TextUtils.isEmpty is true for both null and an empty string, and in either case no icon
        // request is made.
        if (!TextUtils.isEmpty(iconUrl)) {
            val options = RequestOptions()
                .placeholder(g3.dustscratchfilter.R.drawable.no_image_pic_photo_lib)
                .fallback(g3.dustscratchfilter.R.drawable.no_image_pic_photo_lib)
                .error(g3.dustscratchfilter.R.drawable.no_image_pic_photo_lib)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
            Glide.with(context)
                .asBitmap()
                .load(iconUrl)
                .apply(options)
                .transition(GenericTransitionOptions.with(g3.dustscratchfilter.R.anim.anim_fade_in))
                .into(findViewById<RoundedImageView>(R.id.bgchange_icon_cate_dialog_ads))
        }

        // This request targets the same RoundedImageView as the URL load above, so Glide replaces
        // that request and the local bitmap wins.
        if (bitmapOrigin != null) {
            Glide.with(context).asBitmap().load(bitmapOrigin)
                .into(findViewById<RoundedImageView>(R.id.bgchange_icon_cate_dialog_ads))
        }
    }
}
