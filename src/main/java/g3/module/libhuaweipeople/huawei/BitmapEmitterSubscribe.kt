package g3.module.libhuaweipeople.huawei

import android.graphics.Bitmap
import io.reactivex.ObservableEmitter

/**
 * Emits the foreground that CutBackground got from the segmentation; nothing while it has none.
 */
class BitmapEmitterSubscribe(private val cutBackground: CutBackground) {
    operator fun invoke(emitter: ObservableEmitter<Bitmap>) {
        cutBackground.foreground?.let { emitter.onNext(it) }
    }
}
