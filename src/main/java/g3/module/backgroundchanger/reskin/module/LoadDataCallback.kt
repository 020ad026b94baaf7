/*
 * Receives the loaded DataSuccess list and, on the activity's UI thread, stores it on the module,
 * then passes that stored list to the title adapter and to addItemSticker; the context must be an
 * Activity or the cast throws.
 */
package g3.module.backgroundchanger.reskin.module

import android.app.Activity
import android.content.Context
import g3.dustscratchfilter.entities.DataSuccess

class LoadDataCallback(private val context: Context, private val module: BgChangeEffectModule) :
    (ArrayList<DataSuccess>) -> Unit {

    override fun invoke(listSuccess: ArrayList<DataSuccess>) {

        (context as Activity).runOnUiThread {
            context.runOnUiThread {
                // An empty list leaves the module's existing list, adapter data and stickers
                // unchanged.
                if (listSuccess.isNotEmpty()) {
                    module.listCateStaticWallpaper = listSuccess
                    module.titleAdapter?.setData(this.module.listCateStaticWallpaper)
                    module.addItemSticker(this.module.listCateStaticWallpaper)
                }
            }
        }
    }
}
