/*
 * Cuts the subject out of a photo with the image segmentation analyzer and passes the foreground
 * bitmap to a callback. createBackground is the only entry point. It stores the path, reloads the
 * image at the given bitmap's width and height, then starts one asynchronous segmentation. The
 * result reaches bitmapSuccess on the UI thread after a 100 ms delay. The analyzer is stopped on
 * every path that ends a run: no image, a null result, a failure or a success.
 */
package g3.module.muduleskyhuawei.huawei

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import com.huawei.hms.mlsdk.MLAnalyzerFactory
import com.huawei.hms.mlsdk.common.MLFrame
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting
import g3.module.muduleskyhuawei.base.BaseRx
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * context is cast to Activity both for loading and for runOnUiThread, so passing any other Context
 * throws ClassCastException.
 */
class CutBackground(internal val context:Context,internal val bitmapSuccess:(bitmap: Bitmap)->Unit) {
    /**
     * Set from the segmentation result and read again inside the delayed post, which is why it is
     * a field rather than a local.
     */
    internal var foreground:Bitmap?=null
    private var pathFile:String=""
    private var originBitmap: Bitmap? = null
    /**
     * A new analyzer is created on every createBackground call and replaces this reference.
     */
    internal var analyzer: MLImageSegmentationAnalyzer? = null
    fun createBackground(bitmap:Bitmap,path:String){
        pathFile=path
        loadOriginImage(bitmap)
    }

    /**
     * The bitmap argument supplies only its size; the pixels are read again from pathFile.
     */
    private fun loadOriginImage(bitmap: Bitmap) {
        originBitmap = BitmapUtilsHuawei.loadFromPath(context as Activity,pathFile,bitmap.width,bitmap.height)
        createImageTransactor()
    }
    private fun createImageTransactor() {
        val setting = MLImageSegmentationSetting.Factory()
            .setAnalyzerType(0)
            .setExact(true)
            .create()
        analyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting)
        // With no image to analyse there is no task, so no listener is attached and bitmapSuccess
        // is never called.
        val task = if (originBitmap == null) {
            analyzer?.stop()
            null
        } else {
            val frame = MLFrame.Creator().setBitmap(originBitmap).create()
            analyzer!!.asyncAnalyseFrame(frame)
        }
        task
            ?.addOnSuccessListener { image ->
                // Transacting logic for segment success.
                if (image == null) analyzer?.stop()
                if (image != null) {
                    foreground = image.foreground
                    val rx = BaseRx()
                    // Because of subscribeOn the main thread, the create body and its Handler run
                    // on the main looper. Only onNext is emitted, never onComplete, and errors are
                    // dropped by the empty handler.
                    rx.composite.add(Observable.create<Bitmap> { emitter ->
                        // Emit the foreground after a short delay
                        Handler().postDelayed({
                            emitter.onNext(foreground!!)
                        },100)
                    }.observeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread()).subscribe(
                        { bitmap ->
                            (context as Activity).runOnUiThread {
                                // On a result, the analyzer is stopped on the UI
                                // thread, just before the bitmap is handed over.
                                analyzer!!.stop()
                                bitmapSuccess(bitmap)
                            }
                        },{ }))
                }
            }
            ?.addOnFailureListener { analyzer?.stop() }
    }
}
