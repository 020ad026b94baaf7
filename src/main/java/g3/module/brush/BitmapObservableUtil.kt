/*
 * On subscription, draws the layout into a new ARGB_8888 bitmap of the layout's current size and
 * emits it.
 */
package g3.module.brush

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.RelativeLayout
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Emits what the drawing layout shows, at its size.
 */
class BitmapObservableUtil(private val rlViewDraw: RelativeLayout) : ObservableOnSubscribe<Bitmap> {
    override fun subscribe(emitter: ObservableEmitter<Bitmap>) {
        // The layout must already be measured, because a zero width or height makes createBitmap
        // fail.
        val bitmap = Bitmap.createBitmap(rlViewDraw.width, rlViewDraw.height, Bitmap.Config.ARGB_8888)
        rlViewDraw.draw(Canvas(bitmap))
        emitter.onNext(bitmap)
    }
}
