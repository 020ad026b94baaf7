package g3.module.modulefilter_new.data.entities.filtersky

import androidx.annotation.Keep

/**
 * One folder of autofilter.json: images 1..total_file, one blend mode per image in the
 * comma-separated mode, the opacity the seek bar takes when an image is chosen, and whether the
 * folder is locked behind a video.
 */
@Keep
data class FolderFilterSky(
    val name_folder: String,
    val name_en: String,
    val name_vi: String,
    val total_file: Int,
    val mode: String,
    val default_alpha: Int,
    val watch_video: Boolean
)
