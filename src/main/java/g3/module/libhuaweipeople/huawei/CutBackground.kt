/*
 * Cuts a person out of a picture with the HMS ML Kit body-segmentation analyzer and passes a
 * bitmap to bitmapSuccess. createBackground stores the path, and loadOriginImage decodes that file
 * at the given bitmap's size. createImageTransactor then sends the decoded frame to an exact
 * body-segmentation analyzer on a background task. On success the foreground is stored, and a
 * BaseRx stream runs BitmapEmitterSubscribe on an io thread, then hands the emitted bitmap to the
 * callback on the UI thread. context must be an Activity, since it is cast to one.
 */
package g3.module.libhuaweipeople.huawei

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import com.huawei.hms.mlsdk.MLAnalyzerFactory
import com.huawei.hms.mlsdk.common.MLFrame
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting
import g3.module.libhuaweipeople.base.BaseRx

class CutBackground(val context: Context, val bitmapSuccess: ((bitmap: Bitmap) -> Unit)) {

    private var analyzer: MLImageSegmentationAnalyzer? = null
    private var originBitmap: Bitmap? = null
    internal var foreground: Bitmap? = null
    /**
     * Holds the path from the last createBackground call and is read by loadOriginImage.
     */
    private var pathFile = ""

    fun createBackground(bitmap: Bitmap, path: String) {
        pathFile = path
        loadOriginImage(bitmap)
    }

    private fun loadOriginImage(bitmapInit: Bitmap) {
        // The passed bitmap only supplies the target width and height, and its pixels are not
        // used.
        originBitmap = BitmapUtilsHuawei.loadFromPath(
            context as Activity,
            pathFile,
            bitmapInit.width,
            bitmapInit.height
        )
        createImageTransactor()
    }

    private fun createImageTransactor() {
        val setting = MLImageSegmentationSetting.Factory()
            .setAnalyzerType(MLImageSegmentationSetting.BODY_SEG)
            .setExact(true)
            .create()
        /// Инициализируем сегментатор, чтобы отслеживать изображение, которое вы хотите сегментировать.
        analyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting)
        // If decoding gave null, there is no analysis and no callback.
        originBitmap?.let {

            // Создаем объект MLFrame
            val frame = MLFrame.Creator().setBitmap(originBitmap).create()
            // The local copy lets both listeners stop this exact analyzer, even if a later call
            // replaces the field.
            val segAnalyzer = analyzer!!
            val task = segAnalyzer.asyncAnalyseFrame(frame)
            task.addOnSuccessListener {
                segAnalyzer.stop()
                if (it != null) {
                    // Set before the Rx stream starts, so the foreground is already in place when
                    // the io thread runs.
                    foreground = it.foreground

                    BaseRx().observableCreate<Bitmap>(
                        onSubscribe = {
                            BitmapEmitterSubscribe(this).invoke(it)
                        },
                        onSuccess = {
                            (context as Activity).runOnUiThread {
                                // Here this is the emitted Bitmap, because onSuccess is a receiver
                                // lambda.
                                bitmapSuccess(this)
                            }

                        },
                        onError = {}
                    )
                }
            }.addOnFailureListener {
                segAnalyzer.stop()
                //                    Create failure.
            }
        }

    }
}
