package g3.module.modulefilter_new.data.entities.filtersky

import androidx.annotation.Keep

/**
 * autofilter.json: the link parts shared by every image and one entry per filter folder.
 */
@Keep
data class DataFilterSkyResponse(
    val start_link: String,
    val end_link: String,
    val root_folder: String,
    val dataList: ArrayList<FolderFilterSky>?
)
