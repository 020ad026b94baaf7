package g3.module.backgroundchanger.database.valuemodel

import android.graphics.PorterDuff

/**
 * Stored value of an overlay favourite: the overlay and what its category says about it (names,
 * its blend mode, the default opacity), enough to show it again on its own.
 */
class DBOverlayValue(
    val link: String?,
    val link_icon: String?,
    val name_vi: String?,
    val name_en: String?,
    val mode: PorterDuff.Mode?,
    val default_alpha: Int
)
