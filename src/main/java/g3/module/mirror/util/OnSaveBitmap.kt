package g3.module.mirror.util

import android.graphics.Bitmap

/** Receives the finished mirror picture when the user saves. */
interface OnSaveBitmap {
    fun onSaveBitmap(bitmap: Bitmap?)
}
