package g3.example.activity

import lib.myfirebase.MyFirebase
import lib.mylibutils.OnContinueListener

import mylibsutil.util.ExtraUtils

class RateContinue(private val activity: MenuActivity) : OnContinueListener {
    override fun onContinueListener() {
        // The event is sent before the store page of this app is opened.
        MyFirebase.sendEvent(activity, "MENU_RATE")
        ExtraUtils.openMarket(activity, activity.packageName)
    }
}
