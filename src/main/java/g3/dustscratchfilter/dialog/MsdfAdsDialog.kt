/*
 * Shows a full-screen dialog on a transparent background that offers to watch a video ad, showing
 * a title, a subtitle and an icon. The layout, window size and both click handlers are set once in
 * init. Callers assign title, subTitle and either iconUrl or bitmapOrigin, then call showDialog,
 * which copies those values into the views before showing. The watch area closes the dialog and
 * then runs clickWatchAds; the close area only closes it.
 */
package g3.dustscratchfilter.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.makeramen.roundedimageview.RoundedImageView

import g3.dustscratchfilter.R

class MsdfAdsDialog(activity: Activity, clickWatchAds: () -> Unit) : Dialog(activity) {
    var bitmapOrigin: Bitmap? = null
    var title = ""
    var subTitle = ""
    var iconUrl = ""

    /**
     * The fields are bound on every call, so values assigned after construction take effect;
     * calling show() alone would keep whatever text the views held before.
     */
    fun showDialog() {
        initData()
        show()
    }

    private fun initData() {
        val titleDialog: TextView? = this.findViewById(R.id.msdf_name_cate_dialog_ads)
        titleDialog?.text = title

        val subTitleDialog: TextView? = this.findViewById(R.id.msdf_cate_total_item_dialog_ads)
        subTitleDialog?.text = subTitle

        // An empty iconUrl skips the network load and keeps the layout's icon. Otherwise the same
        // placeholder image covers loading, a null model and a failed load.
        if (TextUtils.isEmpty(iconUrl).not()) {
            val requestOptions = RequestOptions()
                .placeholder(R.drawable.no_image_pic_photo_lib)
                .fallback(R.drawable.no_image_pic_photo_lib)
                .error(R.drawable.no_image_pic_photo_lib)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
            Glide.with(context)
                .asBitmap()
                .load(iconUrl)
                .apply(requestOptions)
                .transition(GenericTransitionOptions.with(R.anim.anim_fade_in))
                .into(this.findViewById<RoundedImageView>(R.id.msdf_icon_cate_dialog_ads) as ImageView)
        }

        // When both sources are set, this request starts second on the same ImageView, and Glide
        // cancels the earlier request on that view, so the bitmap wins.
        if (bitmapOrigin != null) {
            Glide.with(context)
                .asBitmap()
                .load(bitmapOrigin)
                .into(this.findViewById<RoundedImageView>(R.id.msdf_icon_cate_dialog_ads) as ImageView)
        }
    }

    init {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // A window feature must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        context.setTheme(R.style.ThemeDialogEditor)
        setContentView(R.layout.msdf_layout_dialog_ads_qa)
        // Stretches the window to full screen after the content is set. The transparent background
        // means only the layout itself is drawn.
        window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        val closeButton: LinearLayout? = this.findViewById(R.id.msdfIcCloseDialogAds)
        closeButton?.setOnClickListener {
            dismiss()
        }
        val watchVideoButton: RelativeLayout? = this.findViewById(R.id.msdfViewWathVideoDialog)
        watchVideoButton?.setOnClickListener {
            // The dialog is dismissed before the callback runs, so it is gone before the ad flow
            // starts.
            dismiss()
            clickWatchAds()
        }
    }
}
