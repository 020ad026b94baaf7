/*
 * Gathers shared helpers: language and item-type constants, a dp-to-pixel conversion, two
 * process-wide mutable fields, and a lookup that turns a blend-mode name into a PorterDuff.Mode.
 * No setup call is needed; the fields start as null and false and keep whatever a caller last
 * wrote.
 */
package g3.example.creativeframe.utils

import android.content.Context
import android.graphics.PorterDuff
import android.util.DisplayMetrics

object UtilsCateFilterNew {
    const val LANGUAGE_VI = "vi"

    const val TYPE_INAPP = "INAPP"
    const val TYPE_REWARD = "REWARD"
    const val TYPE_REWARD_INTERSTITIAL = "REWARD_INTERSTITIAL"
    const val TYPE_FREE = "FREE"
    const val MULTIPLY = "MULTIPLY"
    private const val SRC = "SRC"
    private const val DST = "DST"
    private const val DST_OVER = "DST_OVER"
    private const val SRC_OVER = "SRC_OVER"
    private const val DST_IN = "DST_IN"
    private const val SRC_IN = "SRC_IN"
    private const val DST_OUT = "DST_OUT"
    private const val SRC_OUT = "SRC_OUT"
    private const val DST_ATOP = "DST_ATOP"
    private const val SRC_ATOP = "SRC_ATOP"
    private const val XOR = "XOR"
    private const val DARKEN = "DARKEN"
    private const val LIGHTEN = "LIGHTEN"
    private const val OVERLAY = "OVERLAY"
    private const val ADD = "ADD"
    private const val CLEAR = "CLEAR"
    private const val SCREEN = "SCREEN"


    /**
     * Scales by densityDpi over the 160 dpi baseline: on a 480 dpi screen, 10 dp gives 30 px.
     */
    fun convertDpToPixel(dp: Float, context: Context): Float {
        return dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    /**
     * Shared by every caller in the process; null until something assigns it.
     */
    var listColorItem:ArrayList<Int> ?=null

     /**
      * Also set through setPreimun; the setter only stores the value.
      */
     var isPremium: Boolean = false
        set(value) {
            field = value
        }

    fun setPreimun(checkPremium: Boolean) {
        isPremium = checkPremium
    }

    /**
     * Matching is a case-insensitive substring test, so the first listed name found anywhere in
     * the text wins. "src_over" gives SRC_OVER rather than SRC, and "dst_in" gives DST_IN. A name
     * with an extra part like "src_overlay" hits OVERLAY first. Null comes back when no listed
     * name occurs.
     */
    fun getMode(mode: String): PorterDuff.Mode? {
        // More specific names are checked before the plain DST / SRC they contain
        return when {
            mode.contains(ADD, true) -> {
                return PorterDuff.Mode.ADD
            }
            mode.contains(CLEAR, true) -> {
                return PorterDuff.Mode.CLEAR
            }
            mode.contains(DARKEN, true) -> {
                return PorterDuff.Mode.DARKEN
            }
            mode.contains(DST_ATOP, true) -> {
                return PorterDuff.Mode.DST_ATOP
            }
            mode.contains(DST_IN, true) -> {
                return PorterDuff.Mode.DST_IN
            }
            mode.contains(DST_OUT, true) -> {
                return PorterDuff.Mode.DST_OUT
            }
            mode.contains(DST_OVER, true) -> {
                return PorterDuff.Mode.DST_OVER
            }
            mode.contains(DST, true) -> {
                return PorterDuff.Mode.DST
            }
            mode.contains(LIGHTEN, true) -> {
                return PorterDuff.Mode.LIGHTEN
            }
            mode.contains(MULTIPLY, true) -> {
                return PorterDuff.Mode.MULTIPLY
            }
            mode.contains(OVERLAY, true) -> {
                return PorterDuff.Mode.OVERLAY
            }
            mode.contains(OVERLAY, true) -> {
                return PorterDuff.Mode.OVERLAY
            }
            mode.contains(SCREEN, true) -> {
                return PorterDuff.Mode.SCREEN
            }
            mode.contains(SRC_ATOP, true) -> {
                return PorterDuff.Mode.SRC_ATOP
            }
            mode.contains(SRC_IN, true) -> {
                return PorterDuff.Mode.SRC_IN
            }
            mode.contains(SRC_OUT, true) -> {
                return PorterDuff.Mode.SRC_OUT
            }
            mode.contains(SRC_OVER, true) -> {
                return PorterDuff.Mode.SRC_OVER
            }
            mode.contains(SRC, true) -> {
                return PorterDuff.Mode.SRC
            }
            else -> {
                return null
            }
        }
    }


}
