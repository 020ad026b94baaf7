/*
 * Callback through which a finished bitmap, possibly null, is handed over.
 */
package g3.module.backgroundchanger.utils

import android.graphics.Bitmap

interface OnSaveBitmap {
    fun onSaveBitmap(bitmap: Bitmap?)
}
