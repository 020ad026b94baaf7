/*
 * Holds one bitmap layer with its sort index and optional blend mode.
 */
package g3.example.creativeframe.data.entities

import android.graphics.Bitmap
import android.graphics.PorterDuff

data class DataModeFrame(
    val index: Int,
    var bitmap: Bitmap,
    val mode :PorterDuff.Mode ?
)
