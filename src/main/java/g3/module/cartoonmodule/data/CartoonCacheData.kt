package g3.module.cartoonmodule.data

import android.content.Context
import android.content.ContentResolver
import g3.module.cartoonmodule.`object`.CartoonFolderObject
import g3.module.cartoonmodule.`object`.CartoonStyleObject
import g3.module.cartoonmodule.`object`.CartoonUrlObject

/**
 * The style folders, kept for the whole run. loadStyles fills them, once, with the styles that
 * ship with the app (pictures under drawable/cartoon_style_*).
 */
object CartoonCacheData {
    @JvmStatic
    var styleObject = CartoonStyleObject()

    private val FOLDERS = arrayOf(
        arrayOf("Dots", "Chấm") to arrayOf("cartoon_style_1", "cartoon_style_2", "cartoon_style_3"),
        arrayOf("Tiles", "Ô") to arrayOf("cartoon_style_4", "cartoon_style_5", "cartoon_style_6")
    )

    fun loadStyles(context: Context) {
        if (!styleObject.listFolder.isNullOrEmpty()) return
        styleObject = CartoonStyleObject(FOLDERS.map { (names, styles) ->
            CartoonFolderObject(names[0], names[1], styles.mapIndexed { i, name ->
                val url = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.packageName + "/drawable/" + name
                CartoonUrlObject(url, url, i == 0, i == styles.size - 1)
            })
        })
    }
}
