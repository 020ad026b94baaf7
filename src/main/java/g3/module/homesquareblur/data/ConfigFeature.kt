/*
 * Supplies the home screen's feature menus and persists a user-ordered feature list. Creating an
 * instance initializes Hawk, which pushListItem and listFeature rely on for storage. The three
 * menu getters each clear and refill their own backing list with fixed FeatureData entries on
 * every read, and each also appends one entry to the shared listFeatureEdit. pushListItem stores a
 * list under one Hawk key, and listFeature reads it back sorted by numberFocus, so callers save
 * with the first and reload with the second.
 */
package g3.module.homesquareblur.data

import android.content.Context

import com.orhanobut.hawk.Hawk

import g3.crophoto.libsticker.myobject.ContinueWith
import g3.module.homesquareblur.R
import g3.module.homesquareblur.data.entities.FeatureData
import g3.module.homesquareblur.data.entities.TypeData

import kotlin.comparisons.compareBy
import kotlin.comparisons.compareByDescending

class ConfigFeature(context: Context) {
    /**
     * Hawk has to be built before any put or get, so doing it in the constructor means every
     * instance is ready for pushListItem and listFeature without a separate setup call.
     */
    init {
        Hawk.init(context).build()
    }

    /**
     * Rebuilt on every access: the getter clears listFeatureAdd, adds five entries in display
     * order and returns that same backing list. A reference kept from an earlier read is therefore
     * emptied and refilled rather than replaced, so callers needing a stable snapshot should copy
     * it.
     */
    val listAdd: ArrayList<FeatureData>
        get() {
            // Clearing first keeps the result at exactly five entries however often the property
            // is read.
            listFeatureAdd.clear()
            // Every entry in these menus passes R.drawable.img_sticker second, 0 fourth, an empty
            // ArrayList, 0 and an empty string last; only the ContinueWith value, the string, the
            // repeated drawable and the TypeData differ.
            listFeatureAdd.add(
                FeatureData(
                    ContinueWith.SPIRAL.value,
                    R.drawable.img_sticker,
                    R.string.txt_features_spiral,
                    0,
                    R.drawable.img_spiral,
                    R.drawable.img_spiral,
                    TypeData.TYPE_SIZE2,
                    ArrayList(),
                    0,
                    "",
                )
            )
            // The order of these add calls is the order callers receive, and the TypeData values
            // are mixed within one menu, here TYPE_SIZE2, then TYPE_ADS, then TYPE_SIZE1.
            listFeatureAdd.add(
                FeatureData(
                    ContinueWith.STICKER.value,
                    R.drawable.img_sticker,
                    R.string.txt_features_emoji,
                    0,
                    R.drawable.img_sticker,
                    R.drawable.img_sticker,
                    TypeData.TYPE_ADS,
                    ArrayList(),
                    0,
                    "",
                )
            )
            listFeatureAdd.add(
                FeatureData(
                    ContinueWith.CROWN.value,
                    R.drawable.img_sticker,
                    R.string.txt_features_crown,
                    0,
                    R.drawable.img_crown,
                    R.drawable.img_crown,
                    TypeData.TYPE_SIZE1,
                    ArrayList(),
                    0,
                    "",
                )
            )

            listFeatureAdd.add(
                FeatureData(
                    ContinueWith.TATTOO.value,
                    R.drawable.img_sticker,
                    R.string.txt_features_tattoo,
                    0,
                    R.drawable.img_tattoo,
                    R.drawable.img_tattoo,
                    TypeData.TYPE_SIZE1,
                    ArrayList(),
                    0,
                    "",
                )
            )
            listFeatureAdd.add(
                FeatureData(
                    ContinueWith.TEXT.value,
                    R.drawable.img_sticker,
                    R.string.txt_text_on,
                    0,
                    R.drawable.img_text,
                    R.drawable.img_text,
                    TypeData.TYPE_SIZE1,
                    ArrayList(),
                    0,
                    "",
                )
            )
            // menu edit
            listFeatureEdit.add(
                FeatureData(
                    ContinueWith.ROTATE.value,
                    R.drawable.img_sticker,
                    R.string.txt_Rotate,
                    0,
                    R.drawable.img_rotate,
                    R.drawable.img_rotate,
                    TypeData.TYPE_SIZE1,
                    ArrayList(),
                    0,
                    "",
                )
            )
            // The rotate entry added just above went to listFeatureEdit, not to this list, so the
            // result holds only the five entries from spiral to text.
            return listFeatureAdd
        }

    /**
     * Same pattern as listAdd: clears listFeatureFilter, adds six entries from glitch to blur
     * background, and returns the shared backing list.
     */
    val listFilter: ArrayList<FeatureData>
        get() {
            listFeatureFilter.clear()
            listFeatureFilter.add(
                FeatureData(
                    ContinueWith.CAMERA_GLITCH.value,
                    R.drawable.img_sticker,
                    R.string.txt_glitch,
                    0,
                    R.drawable.img_glitch,
                    R.drawable.img_glitch,
                    TypeData.TYPE_SIZE2,
                    ArrayList(),
                    0,
                    "",
                )
            )
            listFeatureFilter.add(
                FeatureData(
                    ContinueWith.COLOR_SPLASH.value,
                    R.drawable.img_sticker,
                    R.string.txt_features_colorsplash,
                    0,
                    R.drawable.img_colorsplash,
                    R.drawable.img_colorsplash,
                    TypeData.TYPE_ADS,
                    ArrayList(),
                    0,
                    "",
                )
            )

            listFeatureFilter.add(
                FeatureData(
                    ContinueWith.CARTOON.value,
                    R.drawable.img_sticker,
                    R.string.txt_Cartoon,
                    0,
                    R.drawable.img_cartoon,
                    R.drawable.img_cartoon,
                    TypeData.TYPE_ADS,
                    ArrayList(),
                    0,
                    "",
                )
            )
            listFeatureFilter.add(
                FeatureData(
                    ContinueWith.SKETCH.value,
                    R.drawable.img_sticker,
                    R.string.txt_Sketch,
                    0,
                    R.drawable.img_sketch,
                    R.drawable.img_sketch,
                    TypeData.TYPE_SIZE2,
                    ArrayList(),
                    0,
                    "",
                )
            )
            listFeatureFilter.add(
                FeatureData(
                    ContinueWith.BRUSH.value,
                    R.drawable.img_sticker,
                    R.string.txt_features_brush,
                    0,
                    R.drawable.img_brush,
                    R.drawable.img_brush,
                    TypeData.TYPE_SIZE2,
                    ArrayList(),
                    0,
                    "",
                )
            )
            listFeatureFilter.add(
                FeatureData(
                    ContinueWith.BLUR_BACKGROUND.value,
                    R.drawable.img_sticker,
                    R.string.txt_features_blurbg,
                    0,
                    R.drawable.img_blur,
                    R.drawable.img_blur,
                    TypeData.TYPE_ADS,
                    ArrayList(),
                    0,
                    "",
                )
            )

            //menu edit
            listFeatureEdit.add(
                FeatureData(
                    ContinueWith.BORDER.value,
                    R.drawable.img_sticker,
                    R.string.txt_Border,
                    0,
                    R.drawable.img_boder,
                    R.drawable.img_boder,
                    TypeData.TYPE_SIZE1,
                    ArrayList(),
                    0,
                    "",
                )
            )

            // Six items are returned; the border entry added after blur background is only in
            // listFeatureEdit.
            return listFeatureFilter
        }

    /**
     * Same pattern again with ten entries, auto filter through motion, rebuilt into
     * listFeatureCreative on each read; the crop entry appended at the end goes to listFeatureEdit
     * instead of the result.
     */
    val listCreative: ArrayList<FeatureData>
        get() {
            // Clearing keeps the result at ten entries regardless of how many times it is read.
            listFeatureCreative.clear()
            listFeatureCreative.add(
                FeatureData(
                    ContinueWith.AUTO_FILTER.value,
                    R.drawable.img_sticker,
                    R.string.txt_features_autofilter,
                    0,
                    R.drawable.img_auto_filter,
                    R.drawable.img_auto_filter,
                    TypeData.TYPE_SIZE2,
                    ArrayList(),
                    0,
                    "",
                )
            )
            listFeatureCreative.add(
                FeatureData(
                    ContinueWith.SKY.value,
                    R.drawable.img_sticker,
                    R.string.txt_features_sky,
                    0,
                    R.drawable.img_sky,
                    R.drawable.img_sky,
                    TypeData.TYPE_SIZE1,
                    ArrayList(),
                    0,
                    "",
                )
            )
            listFeatureCreative.add(
                FeatureData(
                    ContinueWith.PIP.value,
                    R.drawable.img_sticker,
                    R.string.txt_features_pip,
                    0,
                    R.drawable.img_pip,
                    R.drawable.img_pip,
                    TypeData.TYPE_SIZE1,
                    ArrayList(),
                    0,
                    "",
                )
            )
            listFeatureCreative.add(
                FeatureData(
                    ContinueWith.MIRROR.value,
                    R.drawable.img_sticker,
                    R.string.txt_features_mirror,
                    0,
                    R.drawable.img_mirror,
                    R.drawable.img_mirror,
                    TypeData.TYPE_SIZE1,
                    ArrayList(),
                    0,
                    "",
                )
            )
            listFeatureCreative.add(
                FeatureData(
                    ContinueWith.EMOJI_BACKGROUND.value,
                    R.drawable.img_sticker,
                    R.string.txt_features_emoji_background_v2,
                    0,
                    R.drawable.img_bg_emoji,
                    R.drawable.img_bg_emoji,
                    TypeData.TYPE_ADS,
                    ArrayList(),
                    0,
                    "",
                )
            )
            listFeatureCreative.add(
                FeatureData(
                    ContinueWith.AUTO_DOUBLE_EXPOSURE.value,
                    R.drawable.img_sticker,
                    R.string.txt_features_auto_doubleex,
                    0,
                    R.drawable.img_auto_double_ex,
                    R.drawable.img_auto_double_ex,
                    TypeData.TYPE_SIZE2,
                    ArrayList(),
                    0,
                    "",
                )
            )
            listFeatureCreative.add(
                FeatureData(
                    ContinueWith.DRIP.value,
                    R.drawable.img_sticker,
                    R.string.txt_features_drip,
                    0,
                    R.drawable.img_drip,
                    R.drawable.img_drip,
                    TypeData.TYPE_SIZE1,
                    ArrayList(),
                    0,
                    "",
                )
            )
            listFeatureCreative.add(
                FeatureData(
                    ContinueWith.PORTRAIT.value,
                    R.drawable.img_sticker,
                    R.string.txt_features_portrait,
                    0,
                    R.drawable.img_portrait,
                    R.drawable.img_portrait,
                    TypeData.TYPE_ADS,
                    ArrayList(),
                    0,
                    "",
                )
            )
            listFeatureCreative.add(
                FeatureData(
                    ContinueWith.BLENDER.value,
                    R.drawable.img_sticker,
                    R.string.txt_features_blender,
                    0,
                    R.drawable.img_blender,
                    R.drawable.img_blender,
                    TypeData.TYPE_SIZE1,
                    ArrayList(),
                    0,
                    "",
                )
            )
            listFeatureCreative.add(
                FeatureData(
                    ContinueWith.MOTION.value,
                    R.drawable.img_sticker,
                    R.string.txt_features_motion,
                    0,
                    R.drawable.img_motion,
                    R.drawable.img_motion,
                    TypeData.TYPE_SIZE2,
                    ArrayList(),
                    0,
                    "",
                )
            )
            //menu edit
            listFeatureEdit.add(
                FeatureData(
                    ContinueWith.CROP.value,
                    R.drawable.img_sticker,
                    R.string.txt_Crop,
                    0,
                    R.drawable.img_crop,
                    R.drawable.img_crop,
                    TypeData.TYPE_SIZE1,
                    ArrayList(),
                    0,
                    "",
                )
            )
            // The returned list is the live backing field, so the next read of listCreative clears
            // it under any caller still holding it.
            return listFeatureCreative
        }

    /**
     * Hawk.put replaces whatever was stored under List_ITEM, so only the last pushed list is kept;
     * the order passed in is stored as is, but listFeature re-sorts it on read.
     */
    fun pushListItem(list: ArrayList<FeatureData>) {
        Hawk.put(List_ITEM, list)
    }

    /**
     * Reads the stored list, falling back to an empty ArrayList when nothing has been pushed, and
     * returns a new ArrayList so edits to the result do not reach storage until pushListItem is
     * called again.
     */
    val listFeature: ArrayList<FeatureData>
        get() {
            val listFeature: ArrayList<FeatureData> =
                Hawk.get(List_ITEM, ArrayList())
            // Both sorts are stable, so the ascending pass only matters for ties, which keep their
            // stored order through both passes; the net order is numberFocus descending. Example:
            // stored A=2, B=5, C=2, D=0 becomes D, A, C, B after the first sort and B, A, C, D
            // after the second.
            return ArrayList<FeatureData>(listFeature.sortedWith(compareBy<FeatureData> { it.numberFocus }).sortedWith(
                compareByDescending<FeatureData> { it.numberFocus }
            ))
        }
    /**
     * These backing lists are initialized after the init block runs, so the menu getters must not
     * be called from init. Each getter owns one list, except listFeatureEdit, which all three
     * append to and none clears.
     */
    private val listFeatureAdd = ArrayList<FeatureData>()
    private val listFeatureCreative = ArrayList<FeatureData>()
    private val listFeatureEdit = ArrayList<FeatureData>()
    private val listFeatureFilter = ArrayList<FeatureData>()

    companion object {
        // Key shared by pushListItem and listFeature; changing it means lists saved under the old
        // key are no longer found, and listFeature returns an empty list.
        private const val List_ITEM = "folder_key_feature"
    }
}
