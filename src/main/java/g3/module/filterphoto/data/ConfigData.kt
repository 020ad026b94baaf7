package g3.module.filterphoto.data

import android.content.Context

/**
 * The mask images of the filter's mask tab, from assets/filterphoto/mask (as asset URIs).
 */
class ConfigData(context: Context) {
    val listImage: ArrayList<String> = ArrayList()

    init {
        val names = context.assets.list(FOLDER_MASK) ?: emptyArray()
        names.sorted().forEach { listImage.add("file:///android_asset/$FOLDER_MASK/$it") }
    }

    companion object {
        private const val FOLDER_MASK = "filterphoto/mask"
    }
}
