/*
 * Bridges the exit-confirmation dialog and MenuActivity. Unless the user is premium, the menu's
 * loaded ad view moves into the dialog when the dialog initialises. A view passed to onViewAds
 * goes back into the menu's ad slot, and onFinish ends the process.
 */
package g3.example.activity

import android.view.View

import g3.example.dialog.DialogConfirmExitApp
import g3.moduleadsmanager.AdsManager

class ExitDialogListener(private val activity: MenuActivity) :
    DialogConfirmExitApp.DialogConfirmExitListener {
    override fun onDiaLogInit() {
        // Move the already loaded ad view from the menu into the exit dialog
        if (activity.layoutAds != null && !AdsManager().isPremium()) {
            val layoutAds = activity.layoutAds
            if (layoutAds!!.childCount > 0) {
                val childAt = layoutAds.getChildAt(0)
                // The child must be detached first, because a view that still has a parent cannot
                // be added to the dialog.
                layoutAds.removeAllViews()
                activity.dialogConfirmExitApp!!.showAds(childAt)
            }
        }
    }

    override fun onViewAds(view: View) {
        try {
            if (activity.layoutAds != null) {
                activity.layoutAds!!.addView(view)
            }
        } catch (ignored: IllegalStateException) {
        }
    }

    override fun onFinish() {
        System.exit(0)
        activity.finish()
    }
}
