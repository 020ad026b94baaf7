/*
 * Holds shared UI helpers for a photo module: runtime-permission lists chosen by Android version,
 * a fade-in animation, two ways of stripping accents from text, and a helper that hides the soft
 * keyboard. The objects are independent; only removeAccents keeps state, a lookup table it builds
 * on first use and then reuses for later calls.
 */
package g3.module.homemenuphototow.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.github.florent37.viewanimator.ViewAnimator
import java.text.Normalizer
import java.util.regex.Pattern

object UtilView {
    /**
     * Devices above API level S_V2 get the media-images permission plus camera, and older ones get
     * legacy read and write storage plus camera; the choice is made once, when the object is first
     * loaded.
     */
    val PERMISSIONS =
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.CAMERA,
            )
        } else {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
        }
    /**
     * Uses the same API-level threshold as PERMISSIONS, so this single read permission always
     * matches the read entry of that array.
     */
    val PERMISSIONS_READ =
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            Manifest.permission.READ_EXTERNAL_STORAGE
        } else {
            Manifest.permission.READ_MEDIA_IMAGES
        }
    fun showAlphaAnimation(view: View) {
        // The view is made visible before the animation starts, so the alpha tween from 0 to 1
        // over 700 ms is actually drawn.
        view.visibility = View.VISIBLE
        ViewAnimator.animate(view)
            .alpha(0f, 1f)
            .duration(700L)
            .start()
    }
    /**
     * Stays null until the first removeAccents call, and is rebuilt whenever it is empty.
     */
    private var mapNorm: MutableMap<Char, Char>? = null

    // Replaces accented Latin characters with their plain counterparts; the lookup table is built on first use.
    fun removeAccents(value: String?): String? {
        if (mapNorm == null || mapNorm!!.size == 0) {
            mapNorm = HashMap()
            mapNorm!!['\u00C0'] = 'A'
            mapNorm!!['\u00C1'] = 'A'
            mapNorm!!['\u00C2'] = 'A'
            mapNorm!!['\u00C3'] = 'A'
            mapNorm!!['\u00C4'] = 'A'
            mapNorm!!['\u00C8'] = 'E'
            mapNorm!!['\u00C9'] = 'E'
            mapNorm!!['\u00CA'] = 'E'
            mapNorm!!['\u00CB'] = 'E'
            mapNorm!!['\u00CD'] = 'I'
            mapNorm!!['\u00CC'] = 'I'
            mapNorm!!['\u00CE'] = 'I'
            mapNorm!!['\u00CF'] = 'I'
            mapNorm!!['\u00D9'] = 'U'
            mapNorm!!['\u00DA'] = 'U'
            mapNorm!!['\u00DB'] = 'U'
            mapNorm!!['\u00DC'] = 'U'
            mapNorm!!['\u00D2'] = 'O'
            mapNorm!!['\u00D3'] = 'O'
            mapNorm!!['\u00D4'] = 'O'
            mapNorm!!['\u00D5'] = 'O'
            mapNorm!!['\u00D6'] = 'O'
            mapNorm!!['\u00D1'] = 'N'
            mapNorm!!['\u00C7'] = 'C'
            mapNorm!!['\u00AA'] = 'A'
            mapNorm!!['\u00BA'] = 'O'
            mapNorm!!['\u00A7'] = 'S'
            mapNorm!!['\u00B3'] = '3'
            mapNorm!!['\u00B2'] = '2'
            mapNorm!!['\u00B9'] = '1'
            mapNorm!!['\u00E0'] = 'a'
            mapNorm!!['\u00E1'] = 'a'
            mapNorm!!['\u00E2'] = 'a'
            mapNorm!!['\u00E3'] = 'a'
            mapNorm!!['\u00E4'] = 'a'
            mapNorm!!['\u00E8'] = 'e'
            mapNorm!!['\u00E9'] = 'e'
            mapNorm!!['\u00EA'] = 'e'
            mapNorm!!['\u00EB'] = 'e'
            mapNorm!!['\u00ED'] = 'i'
            mapNorm!!['\u00EC'] = 'i'
            mapNorm!!['\u00EE'] = 'i'
            mapNorm!!['\u00EF'] = 'i'
            mapNorm!!['\u00F9'] = 'u'
            mapNorm!!['\u00FA'] = 'u'
            mapNorm!!['\u00FB'] = 'u'
            mapNorm!!['\u00FC'] = 'u'
            mapNorm!!['\u00F2'] = 'o'
            mapNorm!!['\u00F3'] = 'o'
            mapNorm!!['\u00F4'] = 'o'
            mapNorm!!['\u00F5'] = 'o'
            mapNorm!!['\u00F6'] = 'o'
            mapNorm!!['\u00F1'] = 'n'
            mapNorm!!['\u00E7'] = 'c'
        }
        // A null input returns an empty string, never null, although the return type allows null.
        if (value == null)
            return ""
        val sb = StringBuilder(value)
        // Each character is replaced in place, one for one, so the result always has the same
        // length as the input, and characters missing from the table pass through unchanged.
        for (i in 0 until value.length) {
            val c = mapNorm!![sb[i]]
            if (c != null) {
                sb.setCharAt(i, c)
            }
        }
        return sb.toString()
    }

    var listSizeItem = ArrayList<Float>()
    fun setListSizeItem() {

    }
    fun deAccent(str: String?): String? {
        // NFD decomposition splits each accented letter into its base letter followed by combining
        // marks, and the regex then deletes those marks.
        val nfdNormalizedString = Normalizer.normalize(str, Normalizer.Form.NFD)
        val pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")
        // This letter has no decomposition, so the regex leaves it intact; both its lowercase and
        // uppercase forms are mapped to a lowercase "d" here.
        return pattern.matcher(nfdNormalizedString).replaceAll("").replace("đ", "d").replace("Đ", "d")
    }
    fun hideSoftKeyboard(activity: Activity) {
        try {
            val inputMethodManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // When no view has focus, currentFocus is null, the !! throws, and the catch below
            // swallows it, so the call returns without hiding anything.
            inputMethodManager.hideSoftInputFromWindow(
                activity.currentFocus!!.windowToken, 0
            )
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

}
