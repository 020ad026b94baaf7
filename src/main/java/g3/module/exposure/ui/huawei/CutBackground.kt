/*
 * Separates the foreground of an image with the HMS ML Kit image segmentation analyzer and hands
 * the result to a callback. createBackground stores the file path, reloads the image from that
 * path at the given bitmap's width and height, and starts an asynchronous fine segmentation. On
 * success, the analyzer is stopped, the foreground bitmap is kept in foreground and is passed to
 * bitmapSuccess through an Rx observable. On failure, the analyzer is only stopped and no callback
 * fires.
 */
package g3.module.exposure.ui.huawei

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import com.huawei.hmf.tasks.OnSuccessListener
import com.huawei.hmf.tasks.Task
import com.huawei.hms.mlsdk.MLAnalyzerFactory
import com.huawei.hms.mlsdk.common.MLFrame
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting
import g3.module.exposure.base.BaseRx
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * The context must be an Activity, since loadOriginImage casts it to one.
 */
class CutBackground(private val context: Context, val bitmapSuccess: (Bitmap) -> Unit) {


    var foreground: Bitmap? = null

    private var analyzer: MLImageSegmentationAnalyzer? = null

    private var originBitmap: Bitmap? = null
    private var pathFile = ""


    fun createBackground(bitmap: Bitmap, path: String) {
        this.pathFile = path
        loadOriginImage(bitmap)

    }

    private fun loadOriginImage(bitmap: Bitmap) {
        this.originBitmap = BitmapUtilsHuawei.loadFromPath(
            context as Activity,
            pathFile,
            bitmap.width,
            bitmap.height
        )

        createImageTransactor()
    }

    private fun createImageTransactor() {
        // Set the parameter settings for image segmentation.
        val setting = MLImageSegmentationSetting.Factory().setAnalyzerType(
            0
        ).setExact(true) // true means return pictures for fine segmentation.
            .create()
        analyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting)
        // When loadFromPath returns null, no analysis starts and bitmapSuccess is never called.
        if (originBitmap != null) {
            val mlFrame = MLFrame.Creator().setBitmap(originBitmap).create()
            val segAnalyzer = analyzer!!
            val task: Task<MLImageSegmentation> = segAnalyzer.asyncAnalyseFrame(mlFrame)
            task.addOnSuccessListener(OnSuccessListener<MLImageSegmentation?> { image ->
                segAnalyzer.stop()
                if (image != null) {
                    foreground = image.foreground
                    val rx = BaseRx()
                    // The observable emits the foreground set just above; if the segmentation
                    // produced no foreground, nothing is emitted and the callback is skipped.
                    rx.composite.add(
                        Observable.create<Bitmap> { emitter ->
                            foreground?.let { emitter.onNext(it) }
                        }
                            .observeOn(Schedulers.io())
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer {
                                bitmapSuccess(it)
                            }, Consumer { })
                    )
                }

            }).addOnFailureListener { segAnalyzer.stop() }
        }
    }
}
