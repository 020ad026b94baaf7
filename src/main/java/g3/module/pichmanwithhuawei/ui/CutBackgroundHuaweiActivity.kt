package g3.module.pichmanwithhuawei.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import g3.module.libhuaweipeople.huawei.CutBackground
import g3.module.pichmanwithhuawei.data.event.PermissionSetting
import g3.module.pichmanwithhuawei.ui.dialog.NotifyDialog
import g3.module.pichmanwithhuawei.util.UtilView
import g3.module.pichumanwithhuawei.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.io.FileOutputStream

/**
 * Cuts the person out of the photo at "path_intent" and shows it. Save writes the cut-out (same
 * size as the photo, background transparent) as a PNG and returns RESULT_OK with its file Uri
 * under "CUTOUT_EXTRA_RESULT", read by UtilView.getUri.
 */
class CutBackgroundHuaweiActivity : AppCompatActivity() {
    private var cutOut: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cut_background_huawei)
        findViewById<View>(R.id.imgBackCut).setOnClickListener { finish() }
        findViewById<View>(R.id.imgSaveCut).setOnClickListener { save() }
        if (UtilView.PERMISSIONS.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }) {
            cut()
        } else {
            ActivityCompat.requestPermissions(this, UtilView.PERMISSIONS, REQUEST_PERMISSION)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_PERMISSION) return
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            cut()
        } else {
            NotifyDialog(this).containerNotify("notify_permission").show()
        }
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * true opens the app's settings page, false closes the screen; either way no cut-out is made.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPermissionSetting(event: PermissionSetting) {
        if (event.boolean) {
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
        }
        finish()
    }

    /**
     * The segmentation answers nothing when it finds no person: the progress then stays and only
     * back leaves.
     */
    private fun cut() {
        val path = intent.extras?.getString("path_intent", "") ?: ""
        val bitmap = BitmapFactory.decodeFile(path)
        if (bitmap == null) {
            UtilView.toast(this, getString(R.string.pathNotFound))
            finish()
            return
        }
        CutBackground(this) {
            cutOut = it
            findViewById<ImageView>(R.id.imgCutOut).setImageBitmap(it)
            findViewById<View>(R.id.pgCut).visibility = View.GONE
        }.createBackground(bitmap, path)
    }

    /**
     * Does nothing until the cut-out is there.
     */
    private fun save() {
        val bitmap = cutOut ?: return
        val file = File(cacheDir, "cutout_" + System.currentTimeMillis() + ".png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        setResult(Activity.RESULT_OK, Intent().putExtra("CUTOUT_EXTRA_RESULT", Uri.fromFile(file)))
        finish()
    }

    companion object {
        private const val REQUEST_PERMISSION = 1010

        /**
         * The result comes back under request code 10001.
         */
        fun startActivity(path: String, activity: Activity) {
            val intent = Intent(activity, CutBackgroundHuaweiActivity::class.java)
            val bundle = Bundle()
            bundle.putString("path_intent", path)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, 10001)
        }
    }
}
