/*
 * Links the shared sky editor screen to the host app. It loads the person photo, removes its
 * background, then loads the sky image for editing. The work runs as a chain of callbacks:
 * onLoadImageSky, checkPath, loadBitmapPeople through Glide, CutBackground, loadBitmapSky,
 * LoadSkyImage and finally setBitmapPath. UI events inherited from SkyActivity are forwarded to an
 * optional SkyAppClickListener, and with none set they do nothing. Subclasses supply showAdsSave,
 * which is reached through the save flow.
 */
package g3.module.muduleskyhuawei.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import g3.example.activity.MainSkyEditorActivity
import g3.module.modulesky.ui.activity.SkyActivity
import g3.module.muduleskyhuawei.SkyAppClickListener
import g3.module.muduleskyhuawei.huawei.CutBackground
import g3.module.muduleskyhuawei.ui.view.LoadSkyImage

abstract class SkyAppActivity : SkyActivity() {

    companion object{
        /**
         * Returns null when data is null or has no extra under this key.
         */
        @JvmStatic
        fun getUri(data:Intent?):Uri?{
            return data?.getParcelableExtra("CUTOUT_EXTRA_RESULT_SKY")
        }

        /**
         * Starts the editor for a result with request code 100, passing path under KEY_DATA, the
         * same key checkPath reads back.
         */
        @JvmStatic
        fun startActivityPhoto(path:String, activity: Activity){
            val intent=Intent(activity, MainSkyEditorActivity::class.java)
            val bundle=Bundle()
            bundle.putString("KEY_DATA",path)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, 100)
        }
    }
    /**
     * Keeps the loader referenced after loadBitmapSky returns; each call replaces it.
     */
    private var loadSkyImage:LoadSkyImage?=null
    private var skyAppClickListener:SkyAppClickListener?=null
    /**
     * Holds the path read in checkPath; it stays empty until onLoadImageSky runs.
     */
    private var path=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun checkButtonSave(check:Boolean){
        setViewButtonSave(check)
    }
    override fun onLoadImageSky() {
        checkPath()
    }

    /**
     * Events that arrive before a listener is set are dropped, because every forwarder uses a safe
     * call.
     */
    fun setOnSkyClick(callback:SkyAppClickListener){
        skyAppClickListener=callback
    }

    override fun onSkyClick() {
        skyAppClickListener?.onSkyAppClick()
    }

    override fun onFilterSkyClick() {
        skyAppClickListener?.onFilterSkyAppClick()
    }

    override fun onOverlaySkyClick() {
        skyAppClickListener?.onOverlaySkyAppClick()
    }

    override fun onElementSkyClick() {
        skyAppClickListener?.onElementSkyAppClick()
    }

    override fun onSaveSkyClick() {
        skyAppClickListener?.onSaveSkyAppClick()
    }

    override fun onStickerSkyClick() {
        skyAppClickListener?.onStickerSkyClick()
    }

    override fun onTextSkyClick() {
        skyAppClickListener?.onTextSkyAppClick()
    }

    override fun onItemAdapterSkyClick(position: Int, cate: String) {
        skyAppClickListener?.onItemAdapterSkyAppClick(position,cate)
    }

    override fun onItemAdapterFilterClick(position: Int, cate: String) {
        skyAppClickListener?.onItemAdapterFilterAppClick(position,cate)
    }

    override fun onItemAdapterOverlayClick(position: Int, cate: String) {
        skyAppClickListener?.onItemAdapterOverlayAppClick(position,cate)
    }

    override fun onItemAdapterElementClick(position: Int, cate: String) {
        skyAppClickListener?.onItemAdapterElementAppClick(position,cate)
    }

    /**
     * Each onShowAds method notifies the listener at once and unlocks the matching item 2000 ms
     * later, whatever the listener does in between.
     */
    override fun onShowAdsElement() {
        Handler().postDelayed({
            unLockerAdsElement()
        },2000)
        skyAppClickListener?.onShowAdsElementAppSky()
    }

    override fun onShowAdsFilter() {
        Handler().postDelayed({
            unLockerAdsFilter()
        },2000)
        skyAppClickListener?.onShowAdsFilterAppSky()
    }

    override fun onShowAdsOverlay() {
        Handler().postDelayed({
            unLockerAdsOverlay()
        },2000)
        skyAppClickListener?.onShowAdsOverlayAppSky()
    }

    override fun onShowAdsSky() {
        Handler().postDelayed({
            unLockerAdsSky()
        },2000)
        skyAppClickListener?.onShowAdsAppSky()
    }

    override fun finishSky() {
        finish()
    }

    /**
     * Saving is delegated to the subclass's showAdsSave, and saveFile is the public way back into
     * saveFileSky.
     */
    override fun saveFileShowAds() {
        showAdsSave()
    }

    abstract fun showAdsSave()

    /**
     * bitmapPeo is the cut-out foreground. It is passed unchanged to setBitmapPath together with
     * the two values LoadSkyImage returns for path.
     */
    internal fun loadBitmapSky(path:String, bitmapPeo:Bitmap){
        loadSkyImage=LoadSkyImage(this) { res, bitmapback ->
            setBitmapPath(res, bitmapback,bitmapPeo)
        }
        loadSkyImage?.loadImage(path,2)
    }
    fun saveFile(){
        saveFileSky()
    }

    private fun checkPath(){
        // Throws if the activity was started without extras, while a missing key only yields an
        // empty path.
        path = intent.extras!!.getString("KEY_DATA", "")
        loadBitmapPeople(path)
    }

    private fun loadBitmapPeople(path:String){
        // Memory and disk caching are both off, so every call decodes the file again.
        Glide.with(this)
            .asBitmap()
            .load(path)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // Captures the parameter path, not the field of the same name.
                    val callBackCutBackground:(bitmap: Bitmap)->Unit= { bitmap ->
                        loadBitmapSky(path, bitmap)
                    }
                    // resource provides only the target size, because CutBackground reads path
                    // again itself.
                    CutBackground(this@SkyAppActivity,callBackCutBackground)
                        .createBackground(resource,path)
                }
                // No view holds the bitmap, so there is nothing to release when Glide clears the
                // target.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })

    }
}
