/*
 * Connects the glitch camera's callbacks to the app. The gallery button logs a Firebase event,
 * sets GlobalApplication.isMenu and opens PhotoGalleryActivity behind an interstitial. A finished
 * glitch image is written as a timestamp-named JPEG into AppConst.FOLDER_SAVE_PHOTO on the io
 * scheduler, with failures reported by toast on the main thread.
 */
package g3.example.activity

import android.graphics.Bitmap
import android.content.Intent
import android.widget.Toast

import g3.example.GlobalApplication
import g3.example.R
import g3.module.brush.utils.BaseRx
import g3.module.cameraglitch.ui.activity.CameraGlitchFilterActivity
import g3.module.cameraglitch.util.FileUtilsEditor
import g3.example.AppConst
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import lib.myfirebase.MyFirebase

import mylibsutil.util.SharePrefUtils

class MainCameraGlitchActivity : CameraGlitchFilterActivity() {

    override fun showGrallery() {
        MyFirebase.sendEvent(this, "MENU_MORE_MY_PHOTO")
        // -1 becomes the stored POSITION_ITEM_MY_PHOTO_CLICK_MENU before the gallery starts.
        openMyPhoto(-1)
    }

    override fun saveFileGlitch(bitmap: Bitmap) {
        // The save works on the result of Bitmap.createBitmap(bitmap) rather than on the bitmap
        // the base class passes in.
        savaFile(Bitmap.createBitmap(bitmap), true)
    }

    private fun openMyPhoto(position: Int) {
        GlobalApplication.isMenu = true
        InstanceConnectLibWithAds.showInterstitial({
            gotoSavedPhoto(position)
        })
    }

    private fun gotoSavedPhoto(position: Int) {
        SharePrefUtils.putInt("POSITION_ITEM_MY_PHOTO_CLICK_MENU", position)
        startActivity(Intent(this, PhotoGalleryActivity::class.java))
    }

    fun savaFile(bitmap: Bitmap, isSaveAndShare: Boolean) {
        val rx = BaseRx()
        // The file name is the current time in milliseconds, e.g. 1700000000000.jpg, and the path
        // given to saveExternal's callback is emitted through onNext.
        val emitSave: (ObservableEmitter<String>) -> Unit = {
            FileUtilsEditor.saveExternal(bitmap, "" + System.currentTimeMillis(), ".jpg", "image/jpeg", AppConst.FOLDER_SAVE_PHOTO, this@MainCameraGlitchActivity, { path -> it.onNext(path) })
        }
        val onSaved: (String) -> Unit = {
        }

        // Any error in the save chain shows error_save_image as a short toast.
        val onError: (Throwable) -> Unit = {
            Toast.makeText(this@MainCameraGlitchActivity, R.string.error_save_image, Toast.LENGTH_SHORT).show()
        }
        // Save on the io scheduler and deliver the result on the main thread
        rx.composite.add(
                Observable.create<String> { emitter -> emitSave(emitter) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ onSaved(it) }, { onError(it) })
        )
    }

}
