package g3.modulefastdoubleexposure.entities

import android.graphics.PorterDuff

/**
 * One blend preset of the grid. typeMode is the PorterDuff mode the overlay is drawn with; the
 * first preset (10) lays the overlay over the photo as it is, so its mode is not applied.
 */
class FDEDataMode(val typeMode: PorterDuff.Mode, val idMode: Int) {

    val isApplyMode: Boolean = idMode != 10

    val nameMode: String = if (isApplyMode) {
        typeMode.name.lowercase().replaceFirstChar { it.uppercase() }
    } else {
        "Normal"
    }
}
