package lib.mylibutils

import android.view.View
import mylibsutil.util.UtilLib

/**
 * The touch effects of mylibsutil's UtilLib for this library's OnCustomClickListener; each also
 * comes as an extension on the view. The view may come straight from a nullable findViewById:
 * it is handed on as it is, as a Java caller's would be.
 */
class UtilLibAnimKotlin {
    companion object {
        @JvmStatic
        fun setOnCustomTouchViewScale(view: View?, listener: OnCustomClickListener) {
            UtilLib.getInstance().setOnCustomTouchViewScale(view) { v, event -> listener.OnCustomClick(v, event) }
        }

        @JvmStatic
        fun setOnCustomTouchViewScaleNotOther(view: View?, listener: OnCustomClickListener) {
            UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(view) { v, event -> listener.OnCustomClick(v, event) }
        }

        @JvmStatic
        fun setOnCustomTouchViewAlphaNotOther(view: View?, listener: OnCustomClickListener) {
            UtilLib.getInstance().setOnCustomTouchViewAlphaNotOther(view) { v, event -> listener.OnCustomClick(v, event) }
        }

        @JvmName("setOnCustomTouchViewScaleNotOtherOnView")
        fun View.setOnCustomTouchViewScaleNotOther(listener: OnCustomClickListener) {
            setOnCustomTouchViewScaleNotOther(this, listener)
        }

        @JvmName("setOnCustomTouchViewAlphaNotOtherOnView")
        fun View.setOnCustomTouchViewAlphaNotOther(listener: OnCustomClickListener) {
            setOnCustomTouchViewAlphaNotOther(this, listener)
        }
    }
}
