package g3.module.motion.`object`

import android.widget.ImageView

/**
 * One copy of the cut-out person in a motion trail. isFront tells whether it lies in front of the
 * person (true) or behind it.
 */
class TranslationObject(var imageView: ImageView?, val isFront: Boolean = false)
