package g3.module.border.adapter

import g3.module.border.data.entities.RatioImage

/**
 * The ratio strip of the border tool: the first border screen's strip; the chosen ratio shows its
 * selected background.
 */
class RatioReskinAdapter(list: ArrayList<RatioImage>) : RatioAdapter(list)
