/*
 * Shared constants for the story module: request codes, string keys, mode values, alignment names,
 * a font folder name, sticker download and cache keys, and the media permissions to request. Every
 * member is a compile-time constant except PERMISSIONS, which is chosen once, when the object is
 * first initialized, from the running Android version.
 */
package g3.modulestory.utils

import android.Manifest
import android.os.Build

object StoryConstant {

    const val MODE_CHANGE_PHOTO = 1
    const val MODE_MEDIA = 2
    const val REQUEST_CODE_PICK_IMAGE = 1001
    const val MAX_SIZE_SELECT_PHOTO = 1
    const val STORY_PHOTO_LIST_TEMP_CODE_REQUEST = 8001
    const val DEFAULT_POSITION = -1
    const val STORY_TEXT = "text"
    const val STORY_FRAME = "frame"
    const val STORY_PHOTO = "photo"
    const val STORY_PHOTO_OBJECT = "STORY_PHOTO_OBJECT"
    const val STORY_PHOTO_OBJECT_INDEX_ITEM = "STORY_PHOTO_OBJECT_INDEX_ITEM"
    const val STORY_PHOTO_DATA_OBJECT = "STORY_PHOTO_DATA_OBJECT"
    const val MSTORY_IS_WATCHED_VIDEO_ADS = "MSTORY_IS_WATCHED_VIDEO_ADS"
    const val MSTORY_PATH_SUCCESS = "MSTORY_PATH_SUCCESS"
    const val WATCH_VIDEO_COMPLETE = "WATCH_VIDEO_COMPLETE"
    /**
     * Together these two values express a 9:16 width-to-height aspect.
     */
    const val RATIO_WIDTH = 9f
    const val RATIO_HEIGHT = 16f
    const val REQUEST_CODE_SHOW_PREMIUM_SCREEN = 1004
    const val REQUEST_CODE_GET_PREMIUM = 1003
    const val SCHEME_PACKAGE = "package"
    const val PERMISSION_ALL = 1000
    /**
     * StoryNotifyDialog compares its mode string with these two values by equality, so they must
     * stay distinct from each other.
     */
    const val N_PERMISSION = "notify_permission"
    const val N_EXIT = "notify_exit"
    const val STICKER = "STICKER"
    const val TEXT = "TEXT"
    const val REQUEST_CODE_STORY = 1002


    // app settings
    const val STORY_FONT_FOLDER = ".G3_STORY_FONT"
    const val STORY_ALIGN_LEFT = "left"
    const val STORY_ALIGN_CENTER = "center"
    const val STORY_ALIGN_RIGHT = "right"
    const val STORY_API_MORE_APP = "/API/list_more_app_sampledev.json"


    /**
     * SDK_INT above S_V2 (API 32) means API 33 or newer, where READ_MEDIA_IMAGES replaces the
     * storage permissions. A device on API 33 gets one entry, and a device on API 30 gets two.
     */
    val PERMISSIONS = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
        arrayOf(
            Manifest.permission.READ_MEDIA_IMAGES
        )
    } else {
        arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }


    const val baseUrlStickerV2 = "https://firebasestorage.googleapis.com/v0/b/sample-bucket.example/"
    const val parameterStickerV2 =
        "o/API%2FAllApp%2Fsticker_v2.json?alt=media&token=YOUR_STORAGE_TOKEN"

    /**
     * folder cache name
     * */
    const val folderCacheNameStickerV2 = "folderSticker"

    /**
     * cache keys go here
     * */
    const val cacheTimeFolderStickerV2 = "folderStickerTime"
    const val cacheFolderLockedStickerV2 = "cacheFolderLocked"


}
