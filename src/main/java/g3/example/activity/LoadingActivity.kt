/*
 * Acts as an entry screen that stops at once when there is no network connection. Otherwise it
 * refreshes the more-app list, sets full-screen mode, binds views and records screen metrics, then
 * moves straight on to MenuActivity and closes itself.
 */
package g3.example.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import butterknife.ButterKnife

import g3.example.ControlMoreApp
import g3.example.R
import g3.moduleadsmanager.FacebookID

import mylibsutil.util.SCREEN
import mylibsutil.util.UtilActivity
import mylibsutil.util.UtilLib

class LoadingActivity : AppCompatActivity() {

    private var facebookID: FacebookID? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no connection a long toast is shown and the activity finishes; the return stops the
        // setup steps and the menu launch from running.
        if (!UtilLib.getInstance().haveNetworkConnection(this)) {
            Toast.makeText(this, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
            finish()
            return
        }
        ControlMoreApp.requestUpdateListMoreApp(this)
        UtilActivity.requestFullScreen(this)
        ButterKnife.bind(this)
        ControlMoreApp.requestUpdateListMoreApp(this)
        SCREEN.init(this@LoadingActivity)
        nextMenuActivity(false)
    }

    /**
     * Passes the flag to MenuActivity under IS_SHOW_FULL_DIALOG_MY_ADS, then finishes so that back
     * from the menu does not return to this screen.
     */
    private fun nextMenuActivity(isShowFullDialogMyAds: Boolean) {
        val intent = Intent(this, MenuActivity::class.java)
        intent.putExtra("IS_SHOW_FULL_DIALOG_MY_ADS", isShowFullDialogMyAds)
        startActivity(intent)
        finish()
    }

    /**
     * The empty body swallows the back key, so loading cannot be left that way.
     */
    override fun onBackPressed() {
    }

    companion object {
        private const val TAG = "LoadingActivity"
    }
}
