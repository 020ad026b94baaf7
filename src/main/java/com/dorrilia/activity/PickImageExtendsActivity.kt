/*
 * Configures a picker screen built on PickImageActivity and returns the chosen image paths to the
 * caller. onCreate reads the limits and an action code from the launching intent, picks single or
 * multiple selection mode, loads a native ad into the ad container and then calls checkView. When
 * the base class delivers the picked paths through resultPickImage, the activity packs them into a
 * result intent and finishes. The companion holds the intent keys and action codes that callers
 * use, and a helper that resets the cached album data in shared preferences.
 */
package com.dorrilia.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView

import com.dorrilia.R

import g3.module.pickimage.activity.PickImageActivity
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

import mylibsutil.util.SharePrefUtils

class PickImageExtendsActivity : PickImageActivity() {
    private val LIMIT_IMAGE_MAX_DEFAULT: Int = 9
    private val LIMIT_IMAGE_MIN_DEFAULT: Int = 1
    private var limitImageMax: Int = LIMIT_IMAGE_MAX_DEFAULT
    private var limitImageMin: Int = LIMIT_IMAGE_MIN_DEFAULT
    var actionPick: Int = 0
    private var txtMessageSelectImage: TextView? = null

    var PATH_FILE_SAVE_TEMP = "Temp"
    private var isShowAdFull = false
    private var isOnlyShowFullAdmob = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        limitImageMax = intent.getIntExtra(KEY_LIMIT_MAX_IMAGE, LIMIT_IMAGE_MAX_DEFAULT)
        limitImageMin = intent.getIntExtra(KEY_LIMIT_MIN_IMAGE, LIMIT_IMAGE_MIN_DEFAULT)
        // A launch without KEY_ACTION falls back to ACTION_PIC_COLLAGE, so it opens in
        // multiple-photo mode.
        actionPick = intent.getIntExtra(KEY_ACTION, ACTION_PIC_COLLAGE)
        Log.d("LOC_VP_PICK", "actionPick=$actionPick")
        Log.d("LOC_VP_PICK", "limitImageMin=$limitImageMin")
        Log.d("LOC_VP_PICK", "limitImageMax=$limitImageMax")
        // Only action 0 selects multiple photos. Every other value, ACTION_PIC_VIDEO included,
        // takes the single-photo branch.
        if (actionPick == ACTION_PIC_COLLAGE) {
            val textMessage: String = resources.getString(R.string.text_message_select_image)
            String.format(textMessage, limitImageMin, limitImageMax)
            // Only the maximum is handed to the base class as the selection cap. The minimum is
            // read and logged here but not passed on.
            setMNumberMaxImages(limitImageMax)
            mIntentFromSelectImage = "PICK_MULTIPLE_PHOTO"
            Log.d("LOC_VP_PICK", "ACTION_PIC_COLLAGE")
        } else {
            mIntentFromSelectImage = "PICK_A_PHOTO"
            Log.d("LOC_VP_PICK", "ACTION_PICK_IMAGE")
        }

        // The ad container is looked up by id in whatever layout is set by the time super.onCreate
        // returns.
        InstanceConnectLibWithAds.loadAdsNative(
            findViewById<LinearLayout>(R.id.mgLayoutAds), InstanceConnectLibWithAds.native180
        )
        checkView()
    }

    override fun resultPickImage(listString: ArrayList<String>) {
        val intent: Intent = Intent()
        setResult(Activity.RESULT_OK, intent)
        // Single mode returns only the first path. An empty list would throw
        // IndexOutOfBoundsException at this point.
        if (mIntentFromSelectImage == "PICK_A_PHOTO") {
            intent.putExtra(KEY_PATH_IMAGE_RESULT, listString[0])
        } else {
            // Multiple mode returns the whole list in the order the base class supplied it.
            intent.putStringArrayListExtra(KEY_DATA_RESULT,listString)
        }
        finish()
    }

    companion object {
        const val KEY_ACTION = "KEY_ACTION"
        const val KEY_FOLDER_DETAIL = "KEY_FOLDER_DETAIL"
        const val ACTION_PIC_COLLAGE = 0
        const val ACTION_PICK_IMAGE = 1
        const val ACTION_PIC_VIDEO = 2
        const val KEY_LIMIT_MAX_IMAGE = "KEY_LIMIT_MAX_IMAGE"
        const val KEY_LIMIT_MIN_IMAGE = "KEY_LIMIT_MIN_IMAGE"
        const val KEY_PATH_IMAGE_RESULT = "KEY_PATH_IMAGE_RESULT"
        const val KEY_DATA_RESULT = "KEY_DATA_RESULT"
        const val KEY_FOLDER_CAMERA: String = "KEY_FOLDER_CAMERA"
        const val MUST_PICK_ALL_IMAGE = "MUST_PICK_ALL_IMAGE"
        const val KEY_SHOW_FULL_AD_ON_RESULT = "SHOW_FULL_AD_ON_RESULT"
        const val BUNDLE_SHOW_FULL_ONLY_ADMOB = "BUNDLE_SHOW_FULL_ADMOB"
        const val KEY_SAVE_TIME_CACHE_DATA_ALBUM = "KEY_SAVE_TIME_CACHE_DATA_ALBUM"
        /**
         * 2 * 60 * 1000 = 120000, which is two minutes when read as milliseconds.
         */
        const val TIME_CACHE_DATA_ALBUM = (2 * 60 * 1000).toLong()

        /**
         * Empties the stored album string and sets its saved time to 0, so that any stored
         * timestamp comparison sees no recent cache.
         */
        fun clearCache() {
            SharePrefUtils.putString("KEY_CACHE_DATA_ALBUM", "")
            SharePrefUtils.putLong(KEY_SAVE_TIME_CACHE_DATA_ALBUM, 0)
        }

        var FACEBOOK_DELAY_TIME = 800
    }
}
