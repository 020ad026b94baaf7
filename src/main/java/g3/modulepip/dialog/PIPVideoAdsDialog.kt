/*
 * Dialog that promotes a category behind a video ad: it shows a thumbnail loaded with Glide, a
 * name and an item count, and runs callbackAdsClick when the watch button is tapped. One of the
 * two container methods must be called after construction to fill the views and attach the click
 * handlers. Each returns the dialog for chaining.
 */
package g3.modulepip.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import g3.modulepip.R
import g3.modulepip.entities.PIPBgImageFilterSky
import g3.modulepip.utils.ResourcesLocale
import java.util.Locale
import mylibsutil.util.ExtraUtils

class PIPVideoAdsDialog(context: Context, private val callbackAdsClick: () -> Unit) : Dialog(context, R.style.PIPThemeDialog) {


    init {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.pip_dialog_ads_sky)
    }
    fun containerAdsVideo(item: PIPBgImageFilterSky) :PIPVideoAdsDialog{
        // nameFolderVi replaces nameFolder when ExtraUtils.isLocaleVn() returns true.
        var nameFolder = item.nameFolder
        if(ExtraUtils.isLocaleVn()){
            nameFolder = item.nameFolderVi
        }
        Log.e("TAG"," item.nameFolder ${item.nameFolder} item.nameFolderVi ${item.nameFolderVi}" )

        setDataAds(nameFolder,item.sizeCate,item.uriThumb)
        listenerVideoAds()
        return this
    }






    fun containerAdsVideoPIP(sizeCate: Int,thumb: String) :PIPVideoAdsDialog{
        // The name is pip_app_name, read through a ResourcesLocale whose target is "vi" or "en"
        // according to the same locale check used in containerAdsVideo.
        var nameFolder:String? = null
        if(ExtraUtils.isLocaleVn()){
            val res: ResourcesLocale? = getResources("en", "vi")
                nameFolder = res?.getString(R.string.pip_app_name)
        }else{
           val res: ResourcesLocale? = getResources("en", "en")
            nameFolder = res?.getString(R.string.pip_app_name)
        }
        setDataAds(nameFolder!!,sizeCate,thumb)
        listenerVideoAds()
        return this
    }


    fun getResources(localeDefault:String, localeTarget:String): ResourcesLocale? {
        return ResourcesLocale(
            context,
            Locale(localeDefault),
            Locale(localeTarget)
        )
    }


    private fun listenerVideoAds(){
        findViewById<LinearLayout>(R.id.bgchangeViewWathVideoDialog).setOnClickListener {
            // The callback runs before the dialog closes; the close icon only dismisses, without
            // calling it.
            callbackAdsClick()
            dismiss()
        }
        findViewById<LinearLayout>(R.id.bgChangeIcCloseDialogAds).setOnClickListener {
            dismiss()
        }
    }
    private fun setDataAds(nameFolder: String,sizeCate: Int,image: String,){
        Glide.with(context)
            .load(image)
            .into(findViewById<RoundedImageView>(R.id.bgchange_icon_cate_dialog_ads))
        findViewById<TextView>(R.id.bgchange_name_cate_dialog_ads).text = nameFolder
        // The count is shown as plain digits, so a sizeCate of 12 displays "12".
        findViewById<TextView>(R.id.bgchange_cate_total_item_dialog_ads).text = sizeCate.toString()
    }
}
