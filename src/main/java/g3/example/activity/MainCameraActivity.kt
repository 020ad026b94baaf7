/*
 * Routes CameraActivity's callbacks into this app: captures go to PhotoEditorActivity, frame picks
 * to PhotoFrameActivity, and gallery and portrait actions to their own screens, while native ads
 * fill two layouts. Several callbacks only set shared flags on GlobalApplication (isCapView,
 * startCamera, startActivity, isNextActivity). The isBack field, set by onBack, decides whether
 * onStopCamera finishes the activity. A frame result under request code 106 comes back through
 * onActivityResult and is reopened in the editor.
 */
package g3.example.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout

import com.orhanobut.hawk.Hawk

import g3.example.GlobalApplication
import g3.example.R
import g3.module.module_camera.activity.CameraActivity
import g3.module.module_camera.utils.TypePhotoEditor
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

import mylibsutil.util.SharePrefUtils

class MainCameraActivity : CameraActivity() {
    private var layoutAdsCamera: LinearLayout? = null
    private var isBack = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature must run before any content view is set, so both window calls come
        // ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        layoutAdsCamera = findViewById<LinearLayout>(R.id.llAdsCamera)
        showAds()
        InstanceConnectLibWithAds.loadAdsNative(findViewById<LinearLayout>(R.id.llViewHomeCameraAds), InstanceConnectLibWithAds.nativeSmall)
    }

    /**
     * Delegates straight to nextPhotoEditorActivity with the same arguments.
     */
    override fun nextPhotoEditor(type_photo_editor: TypePhotoEditor, pathFile: String, typeContinue: Int) {
        nextPhotoEditorActivity(type_photo_editor, pathFile, typeContinue)
    }

    override fun nextPhotoEditorActivity(type_photo_editor: TypePhotoEditor, pathFile: String, typeContinue: Int) {
        // Maps the camera module's TypePhotoEditor onto the app's own enum by identity; any value
        // other than the three matched ones falls back to PHOTO_EDITOR. The launch uses request
        // code 1011, which this class's onActivityResult does not act on.
        var editorType = g3.example.enums.TypePhotoEditor.PHOTO_EDITOR
        if (type_photo_editor === TypePhotoEditor.PHOTO_EDITOR) {
            editorType = g3.example.enums.TypePhotoEditor.PHOTO_EDITOR
        } else if (type_photo_editor === TypePhotoEditor.PHOTO_FRAME) {
            editorType = g3.example.enums.TypePhotoEditor.PHOTO_FRAME
        } else if (type_photo_editor === TypePhotoEditor.PHOTO_COLLAGE) {
            editorType = g3.example.enums.TypePhotoEditor.PHOTO_COLLAGE
        }
        startActivityForResult(Intent(this@MainCameraActivity, PhotoEditorActivity::class.java)
                .putExtra("BUNDLE_KEY_PATH_FILE_EDITOR", pathFile)
                .putExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR", editorType)
                .putExtra("BUNDLE_KEY_TYPE_CONTINUE_WITH", typeContinue), 1011)
    }

    override fun goneViewSave() {
        GlobalApplication.isCapView = false
    }

    override fun onPhotoFrames(pathFile: String) {
        startActivityForResult(Intent(this@MainCameraActivity, PhotoFrameActivity::class.java)
                .putExtra("KEY_BUNDLE_PATH_FILE", pathFile),
                106
        )
    }

    override fun onBack() {
        // Marks a user-initiated back, so a later onStopCamera neither sets startCamera nor
        // finishes the activity.
        isBack = true
        GlobalApplication.startCamera = false
        GlobalApplication.startActivity = false
        GlobalApplication.isCapView = false
        GlobalApplication.isNextActivity = false
    }

    private fun showAds() {
        InstanceConnectLibWithAds.loadAdsNative(layoutAdsCamera, InstanceConnectLibWithAds.nativeSmall)
    }

    override fun showLibGallery() {
        // The gallery opens only from the interstitial callback, after
        // POSITION_ITEM_MY_PHOTO_CLICK_MENU is set to -1. isNextActivity is set once
        // showInterstitial returns, whatever the callback does.
        InstanceConnectLibWithAds.showInterstitial({
            SharePrefUtils.putInt("POSITION_ITEM_MY_PHOTO_CLICK_MENU", -1)
            val intent = Intent(this@MainCameraActivity, PhotoGalleryActivity::class.java)
            startActivity(intent)
        })
        GlobalApplication.isNextActivity = true
    }

    override fun libPor(pathSave: String) {
        // An empty path means nothing was saved, so the portrait screen is not opened.
        if (pathSave.isEmpty()) return
        MainPortraitActivity.Companion.startActivity(pathSave, this, "START_MENU")
    }

    override fun viewSaveShow() {
        GlobalApplication.isCapView = true
    }

    override fun onStopCamera() {
        // Without a prior onBack, stopping the camera flags startCamera and closes this screen.
        if (!isBack) {
            GlobalApplication.startCamera = true
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results go on; every other result has been handled by super alone.
        if (resultCode != Activity.RESULT_OK) return
        // 106 is the request code that onPhotoFrames starts PhotoFrameActivity with.
        if (requestCode == 106) {
            if (data != null) {
                // The framed photo opens in the editor, as from the menu.
                startActivity(Intent(this@MainCameraActivity, PhotoEditorActivity::class.java)
                        .putExtra("BUNDLE_KEY_PATH_FILE_FRAME", data.getStringExtra("BUNDLE_KEY_FRAME_PATH"))
                        .putExtra("BUNDLE_KEY_FRAME_SELECTED", data.getSerializableExtra("BUNDLE_KEY_FRAME_SELECTED"))
                        .putExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR", g3.example.enums.TypePhotoEditor.PHOTO_FRAME))
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    companion object {
        @JvmStatic
        fun clearDataSticker() {
            // Replaces the Hawk entry PATH_CACHE_STICKER with an empty list; @JvmStatic lets Java
            // callers invoke it as a static method.
            Hawk.put("PATH_CACHE_STICKER", mutableListOf<Any>())
        }
    }
}
