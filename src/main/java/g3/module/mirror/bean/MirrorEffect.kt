package g3.module.mirror.bean

import androidx.annotation.DrawableRes

/**
 * One entry of the mirror or 3D shape list. keepX says which half (START = left, END = right) is
 * kept and reflected across the vertical centre line, keepY the same for the top/bottom halves
 * across the horizontal centre line; NONE leaves that axis as it is. A shape entry also names the
 * drawable whose opaque pixels form the window the photo shows through.
 */
class MirrorEffect(
    val title: String,
    @DrawableRes val icon: Int,
    val keepX: Int,
    val keepY: Int,
    @DrawableRes val shape: Int = 0
) {
    /** Copies of the photo on screen: 1 for the plain photo, 2 for one axis, 4 for both. */
    val numberFrame: Int
        get() = (if (keepX == NONE) 1 else 2) * (if (keepY == NONE) 1 else 2)

    companion object {
        const val NONE = 0
        const val START = 1
        const val END = 2
    }
}
