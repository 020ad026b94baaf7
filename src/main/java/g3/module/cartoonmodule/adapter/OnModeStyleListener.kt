/*
 * Reports the tapped blend mode and its position in the mode list.
 */
package g3.module.cartoonmodule.adapter

import android.graphics.PorterDuff

interface OnModeStyleListener {
    fun onSelectMode(mode: PorterDuff.Mode, position: Int)
}
