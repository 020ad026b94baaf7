/*
 * When the continue action fires, logs a MENU_TOP_ADS analytics event and then opens the
 * developer's app list on Google Play, using the stored name and page id.
 */
package g3.example.activity

import lib.myfirebase.MyFirebase
import lib.mylibutils.OnContinueListener

import mylibsutil.util.UtilLib

class TopAppContinueListener(
    private val activity: MenuActivity,
    private val nameDeveloper: String,
    private val iDPageDeveloper: String
) :
    OnContinueListener {
    override fun onContinueListener() {
        MyFirebase.sendEvent(activity, "MENU_TOP_ADS")
        UtilLib.getInstance()
            .nextMyListAppOnGooglePlay(activity, nameDeveloper, iDPageDeveloper)
    }
}
