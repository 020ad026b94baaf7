/*
 * Holds shared constants for the camera module: storage folder and path strings, MIME types and
 * file suffixes, asset folder names, bundle and preference keys, layout sizes and color palettes.
 * Most path constants are built from PATH_FILE_SAVE_PHOTO when the class is first initialized.
 * setFolderName is the only method, and it reassigns the save-folder name at runtime.
 */
package g3.module.module_camera.utils;

@SuppressWarnings("Extend")
public class AppConstCamera {
    /**
     * Non-final so that setFolderName can replace it; the default is the folder under Pictures/
     * that PATH_FILE_SAVE_PHOTO is built from.
     */
    public static String FOLDER_SAVE_PHOTO = "HDPhotoEditor";
    public static String FOLDER_Pictures = "Pictures/";
    /**
     * Evaluated once at class initialization from the two fields above, giving
     * "mnt/sdcard/Pictures/HDPhotoEditor/"; its trailing slash is what TEMP_PHOTO and the other
     * derived paths append to.
     */
    public static String PATH_FILE_SAVE_PHOTO = "mnt/sdcard/" + FOLDER_Pictures + FOLDER_SAVE_PHOTO + "/";
    public static String PATH_FILE_SAVE_SHARE_PHOTO = "mnt/sdcard/.Share/";
    public static final String FORMAT_TYPE_JPG = "image/jpeg";
    public static final String FORMAT_TYPE_PNG = "image/png";
    public static final String ASSETS = "file:///android_asset";
    /**
     * Extensions are stored lowercase and without a dot, unlike FORMAT_FILE_SAVE and the other
     * suffix constants, which include it.
     */
    public static String[] IMAGE_ACCEPT_EXTENSIONS = new String[]{"jpg", "png", "gif", "jpeg"};

    public static String CAPTURE_IMAGE_FILE_PROVIDER = "";
    public static final String ANALYTICS_TRACKING_ID = "UA-00000000-0";

    public static final int COLUMNS_GRID_GALLERY = 3;
    public static final int COLUMNS_GRID_FRAME = 3;

    public static final int MIN_SIZE_SELECT_PHOTO = 1;
    public static final int MAX_SIZE_SELECT_PHOTO = 9;

    public static final int SCREEN_ORIGIN_HEIGHT = 1280;
    public static final int SCREEN_ORIGIN_WIDTH = 720;
    public static final int FRAME_COVER_HEIGHT = 640;
    public static final int BG_TEXT_COVER_HEIGHT = 240;

    public static final String DOT = ".";
    /**
     * These suffixes carry their own leading dot, so they append directly to a base name such as
     * NAME_PHOTO_SAVE.
     */
    public static final String FORMAT_LAYOUT = ".png";
    public static final String FORMAT_FILE_SAVE = ".jpg";
    public static final String FORMAT_FILTER = ".png";
    public static final int COUNT_DEFAULT_ASSETS_FONT = 10;

    public static final int PUSH_NO_LONGER_USER_DAY = 3;

    public static final String ASSET_FOLDER_LAYOUT_NAME = "layout/";
    public static final String ASSET_FOLDER_FILTER_NAME = "filter";
    public static final String SHARF_CACHE_BACKGROUND = "CACHE_LIST_BACKGROUND";
    public static final String SHARF_RELOAD_LIST_BACKGROUND = "RELOAD_LIST_BACKGROUND";
    public static final String SHARF_CACHE_FRAMES = "CACHE_FRAMES";
    /**
     * Android's media scanner skips any folder that contains a file with this name, which is why
     * the HIDE_ paths below place it inside the temp and share folders.
     */
    public static final String NO_MEDIA = ".nomedia";
    public static final String NAME_PHOTO_SAVE = "image";
    /**
     * Static fields initialize in textual order, so each derived path must stay below the fields
     * it concatenates; this one becomes "mnt/sdcard/Pictures/HDPhotoEditor/.IMG/".
     */
    public static final String TEMP_PHOTO = PATH_FILE_SAVE_PHOTO + ".IMG/";
    public static final String HIDE_FOLDER_TEMP_PHOTO = TEMP_PHOTO + NO_MEDIA;
    public static final String HIDE_FOLDER_SHARE = PATH_FILE_SAVE_SHARE_PHOTO + NO_MEDIA;
    public static final String ROOT_SAVE_FRAMES = TEMP_PHOTO + "Frames";
    /**
     * A String.format pattern that takes a string and then an integer: formatting with "abc" and 2
     * gives "mnt/sdcard/Pictures/HDPhotoEditor/.IMG/Frames/abc/.image_2.png".
     */
    public static final String SAVE_PHOTO_FRAMES_PATH = ROOT_SAVE_FRAMES + "/%s/.image_%d.png";
    public static final String KEY_SAVE_DATA_REMOTE_CONFIG = "KEY_SAVE_DATA_REMOTE_CONFIG";
    public static final String PRIVACY_URL = "https://privacy-policy.example/2017/02/05/first-blog-post/";

    /**
     * These colors keep a leading '#', whereas the COLLAGE_COLOR_BKG entries are bare six-digit
     * hex strings.
     */
    public static String[] STICKER_COLOR = new String[]{"#f5f5f5", "#e7e7e7"};

    // ARGUMENTS

    public static final String BUNDLE_KEY_IMAGE_INDEX = "BUNDLE_KEY_IMAGE_INDEX";
    public static final String BUNDLE_KEY_IMAGE_SELECTED = "IMAGE_SELECTED";

    public static final String BUNDLE_KEY_STICKER_PATH = "BUNDLE_KEY_STICKER_PATH";
    public static final String BUNDLE_KEY_LIST_PHOTO = "LIST_PHOTO";
    public static final String BUNDLE_KEY_PHOTO_FRAME_PATH = "BUNDLE_KEY_FRAME_PATH";
    public static final String BUNDLE_KEY_PHOTO_FRAME_SELECTED = "BUNDLE_KEY_FRAME_SELECTED";
    public static final String BUNDLE_KEY_PHOTO_SAVED_PATH = "BUNDLE_KEY_PHOTO_SAVED_PATH";
    public static final String BUNDLE_KEY_TYPE_PHOTO_EDITOR = "BUNDLE_KEY_TYPE_PHOTO_EDITOR";
    public static final String BUNDLE_KEY_CALL_FROM_EMOJI = "BUNDLE_KEY_CALL_FROM_EMOJI";
    public static final String BUNDLE_KEY_LIST_IMG_PICK = "BUNDLE_KEY_LIST_IMG_PICK";
    public static final String BUNDLE_KEY_GRID_STYLE = "BUNDLE_KEY_GRID_STYLE";
    public static final String BUNDLE_KEY_PATH_FILE_CROP = "BUNDLE_KEY_PATH_FILE_CROP";
    public static final String BUNDLE_KEY_PATH_FILE_FRAME = "BUNDLE_KEY_PATH_FILE_FRAME";
    public static final String BUNDLE_KEY_PATH_FILE_EDITOR = "BUNDLE_KEY_PATH_FILE_EDITOR";
    public static final String BUNDLE_KEY_PATH_FILE_BLUR = "BUNDLE_KEY_PATH_FILE_BLUR";
    public static final String BUNDLE_KEY_TYPE_CONTINUE_WITH = "BUNDLE_KEY_TYPE_CONTINUE_WITH";

    // SHARE PREFERENCE
    public static final String SHARE_PREFS_RATE_APP = "RATE_APP_CACHED";
    public static final String SHARE_PREFS_TUT_ZOOM_DONE = "TUT_ZOOM_DONE";
    public static final String SHARE_PREFS_LAST_OPEN_APP = "LAST_OPEN_APP";
    public static final String SHARE_PREFS_FIRST_SHOW_RATE = "FIRST_SHOW_RATE";

    // FACEBOOK
    public static final int TIME_TO_SHOW_FB_FULL = 15000;

    // SQUARE COLOR ALL
    public static final String[] COLLAGE_COLOR_BKG = new String[]{
            "FFFFFF", "F5F5F5", "E0E0E0", "9E9E9E", "616161", "212121",
            "FFF9C4", "FFF176", "FFEB3B", "FBC02D", "F57F17",
            "FFECB3", "FFD54F", "FFC107", "FFA000", "FF6F00",
            "FFCCBC", "FF8A65", "FF5722", "E64A19", "BF360C",

            "F0F4C3", "DCE775", "CDDC39", "AFB42B", "827717",
            "DCEDC8", "AED581", "8BC34A", "689F38", "33691E",
            "C8E6C9", "81C784", "4CAF50", "388E3C", "1B5E20",
            "B2DFDB", "4DB6AC", "009688", "00796B", "004D40",

            "B2EBF2", "4DD0E1", "00BCD4", "0097A7", "006064",
            "BBDEFB", "64B5F6", "2196F3", "1976D2", "0D47A1",
            "C5CAE9", "7986CB", "3F51B5", "303F9F", "1A237E",
            "D1C4E9", "9575CD", "673AB7", "512DA8", "311B92",

            "E1BEE7", "BA68C8", "9C27B0", "7B1FA2", "4A148C",
            "F8BBD0", "F06292", "E91E63", "C2185B", "880E4F"
    };

    public static final int BACKGROUND_COLOR_DEFAULT_OF_COLLAGE = 0xFFFFFFFF;

    public static final int DEFAULT_FILTER_ALPHA = 25;

    public static final int COLUMNS_STATUS = 3;

    /**
     * Like TEMP_PHOTO, these are dot-named folders inside the save folder, and they are fixed when
     * the class initializes.
     */
    public static final String FOLDER_SAVE_ZIP = PATH_FILE_SAVE_PHOTO + ".Pack";
    public static final String FOLDER_SAVE_FONT_EXTRACT = PATH_FILE_SAVE_PHOTO + ".Fonts";

    /**
     * Only FOLDER_SAVE_PHOTO changes. PATH_FILE_SAVE_PHOTO, TEMP_PHOTO and every other path built
     * from it keep the values computed at class initialization, so a caller that reads them after
     * this call still gets the original folder name.
     */
    public static void setFolderName(String folderSavePhoto) {
        AppConstCamera.FOLDER_SAVE_PHOTO = folderSavePhoto;
    }
}
