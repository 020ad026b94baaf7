/*
 * Ignores its Unit argument and calls loadFavorite on the activity's UI thread.
 */
package g3.module.backgroundchanger.ui

class LoadFavoriteCallback(val activity: BackgroundChangerActivity) : (Unit) -> Unit {
    override fun invoke(p1: Unit) {
        activity.runOnUiThread {
            activity.loadFavorite()
        }
    }
}
