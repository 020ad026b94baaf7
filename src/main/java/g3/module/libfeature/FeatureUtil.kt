/*
 * Builds a fixed list of sixteen feature tiles and a matching list of tap actions, then shows the
 * tiles in a horizontal RecyclerView through UIHomeMainUIAdapter. createFeature fills both lists
 * in step through add, so a tile's position in listFeature is also the position of its action in
 * listAction. A tap finds that position and runs the action on the listener from setOnListenerNew,
 * so the listener may be set before or after createFeature. The flag under key is read and then
 * set to false on each call, so only the first call for a key can animate the first tile.
 */
package g3.module.libfeature

import android.app.Activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import mylibsutil.util.SharePrefUtils

/**
 * Builds the horizontal "continue with" grid of features and sends each tile's tap to the
 * OnListFeaturesNew set by setOnListenerNew. The key names the screen showing the grid: the first
 * tile plays its before/after slide only the first time that screen shows it.
 */
class FeatureUtil(private val activity: Activity, private val key: String) {
    private var onListFeaturesNew: OnListFeaturesNew? = null
    private val listFeature = ArrayList<UIHomeFeatureModel>()
    /**
     * Runs parallel to listFeature: entry i is the action of tile i, and add keeps both lists the
     * same length.
     */
    private val listAction = ArrayList<(OnListFeaturesNew) -> Unit>()

    fun createFeature(recyclerView: RecyclerView) {
        // The default true applies only while nothing is stored under key; writing false at once
        // means the next createFeature passes false for every tile.
        val firstShow = SharePrefUtils.getBoolean(key, true)
        SharePrefUtils.putBoolean(key, false)
        // Both lists are cleared together, so a repeated call rebuilds them instead of appending a
        // second set and shifting the positions.
        listFeature.clear()
        listAction.clear()
        // Only the first tile receives the first-show flag; every other tile passes false.
        add(R.string.txt_features_drip, R.drawable.img_drip, firstShow) { it.onDrip() }
        add(R.string.txt_features_spiral, R.drawable.img_spiral, false) { it.onSpiral() }
        add(R.string.txt_features_colorsplash, R.drawable.img_colorsplash, false) { it.onColorSplash() }
        add(R.string.txt_features_blurbg, R.drawable.img_blur, false) { it.onBlurBackground() }
        add(R.string.txt_features_portrait, R.drawable.img_portrait, false) { it.onPortrait() }
        add(R.string.txt_features_sky, R.drawable.img_sky, false) { it.onSky() }
        add(R.string.txt_features_pip, R.drawable.img_pip, false) { it.onPip() }
        add(R.string.txt_features_mirror, R.drawable.img_mirror, false) { it.onMirror() }
        add(R.string.txt_features_motion, R.drawable.img_motion, false) { it.onMotion() }
        add(R.string.txt_features_autofilter, R.drawable.img_auto_filter, false) { it.onAutoFilter() }
        add(R.string.txt_features_brush, R.drawable.img_brush, false) { it.onBrush() }
        add(R.string.txt_features_emoji_background_v2, R.drawable.img_bg_emoji, false) { it.onEmojiBackground() }
        add(R.string.txt_features_emoji, R.drawable.img_sticker, false) { it.onEmoji() }
        add(R.string.txt_features_tattoo, R.drawable.img_tattoo, false) { it.onTattoo() }
        add(R.string.txt_features_crown, R.drawable.img_crown, false) { it.onCrown() }
        add(R.string.txt_text_on, R.drawable.img_text, false) { it.onAddText() }

        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = UIHomeMainUIAdapter(listFeature, 0) { featureModel ->
            val listener = onListFeaturesNew
            if (listener != null) {
                // UIHomeFeatureModel is a plain class, so indexOf matches by identity and each
                // tile finds only its own slot.
                listAction[listFeature.indexOf(featureModel)](listener)
            }
        }
    }

    fun setOnListenerNew(onListFeaturesNew: OnListFeaturesNew) {
        this.onListFeaturesNew = onListFeaturesNew
    }

    private fun add(name: Int, image: Int, canApplyAnim: Boolean, action: (OnListFeaturesNew) -> Unit) {
        // Tile numbers start at 1; (index - 1) % 4 cycles the colours, so tiles 1, 5, 9 and 13 are
        // purple and tile 16 is blue.
        val index = listFeature.size + 1
        // The image is used both as the first icon and as the after image; every tile shares the
        // same before image.
        listFeature.add(
            UIHomeFeatureModel(
                index, name, COLORS[(index - 1) % COLORS.size], image,
                R.drawable.libfeature_img_before, image, canApplyAnim
            )
        )
        listAction.add(action)
    }

    companion object {
        private val COLORS = intArrayOf(
            R.drawable.libfeature_circle_purple, R.drawable.libfeature_circle_orange,
            R.drawable.libfeature_circle_green, R.drawable.libfeature_circle_blue
        )
    }
}
