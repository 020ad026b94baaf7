/*
 * Tells a listener the position of the newly selected tab.
 */
package g3.module.backgroundchanger.reskin.callback

interface IBGChangeBottomNavCallback {
    fun onTabChange(position: Int)
}
