package g3.module.backgroundchanger.core

import android.graphics.Bitmap

/**
 * The config a new bitmap made from this one takes: its own, or ARGB_8888 when it has none or
 * cannot be drawn into (hardware).
 */
fun Bitmap.bitmapConfig(): Bitmap.Config {
    val config = config
    return if (config == null || config == Bitmap.Config.HARDWARE) Bitmap.Config.ARGB_8888 else config
}

@JvmName("bitmapConfigOf")
fun bitmapConfig(bitmap: Bitmap): Bitmap.Config = bitmap.bitmapConfig()
