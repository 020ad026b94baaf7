/*
 * Wraps a bitmap callback as a (Bitmap) -> Unit that calls it, then disposes the given BaseRx
 * composite.
 */
package g3.module.modulefilter_new.ui.view.story

import android.graphics.Bitmap
import g3.module.modulefilter_new.utils.BaseRx

class SaveFileOnSuccess(

    private val onSuccess: (it: Bitmap) -> Unit,
    private val rx: BaseRx

) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        onSuccess(bitmap)
        rx.composite.dispose()
    }
}
