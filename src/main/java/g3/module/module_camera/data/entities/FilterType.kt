package g3.module.module_camera.data.entities

import com.seu.magicfilter.filter.helper.MagicFilterType

/**
 * A row of the camera's filter list.
 */
class FilterType(val type: MagicFilterType)
