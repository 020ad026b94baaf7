package g3.modulepip.entities

import androidx.annotation.Keep

/**
 * autofilter.json: the link parts shared by every image and one entry per filter folder.
 */
@Keep
data class PIPDataFilterSkyResponse(
    val start_link: String,
    val end_link: String,
    val root_folder: String,
    val dataList: ArrayList<PIPFolderFilterSky>
)
