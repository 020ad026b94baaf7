/*
 * Full-screen dialog with a transparent background that offers to watch an ad. The caller sets
 * title, subTitle and idResource, or uses setIdResourceImage, and then calls showDialog, which
 * copies them into the views and shows the dialog. Values set after showDialog appear only on the
 * next showDialog. The close control only dismisses; the watch control dismisses and then runs
 * clickWatchAds.
 */
package g3.module.mirror.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView

import g3.module.mirror.R

class MirrorAdsDialog(activity: Activity, private val clickWatchAds: () -> Unit) :
    Dialog(activity) {

    var title: String? = ""
    var subTitle: String? = ""
    var idResource: Int? = 0

    /**
     * requestWindowFeature must run before setContentView, and setLayout after it, so the window
     * fills the screen.
     */
    init {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        context.setTheme(R.style.ThemeDialogEditor)
        setContentView(R.layout.mirror_layout_dialog_ads_qa)
        window?.setLayout(MATCH_PARENT, MATCH_PARENT)

        findViewById<LinearLayout>(R.id.mirrorIcCloseDialogAds)?.setOnClickListener {
            dismiss()
        }

        findViewById<RelativeLayout>(R.id.mirrorViewWathVideoDialog)?.setOnClickListener {
            dismiss()
            clickWatchAds.invoke()
        }
    }

    fun showDialog() {
        initData()
        this@MirrorAdsDialog.show()
    }

    /**
     * Glide is given a resource id, so idResource must name a drawable.
     */
    private fun initData() {
        findViewById<TextView>(R.id.mirror_name_cate_dialog_ads)?.text = title
        findViewById<TextView>(R.id.mirror_name_item_dialog_ads)?.text = subTitle
        if (findViewById<RoundedImageView>(R.id.mirror_icon_cate_dialog_ads) != null) {
            Glide.with(context).load(
                idResource
            ).into(
                findViewById<RoundedImageView>(
                    R.id.mirror_icon_cate_dialog_ads
                )
            )
        }
    }

    fun setIdResourceImage(idResourceImage: Int) {
        idResource = idResourceImage
    }

}
