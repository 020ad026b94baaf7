/*
 * Holds app-wide constants: bundle and preference keys, asset and MIME names, selection limits,
 * URLs, a background color palette and storage paths. The save folder name is read from the Hawk
 * store when the class loads. Every storage path below is then built from it once, top to bottom,
 * during static initialization. setFolderSave changes the folder name in memory and in Hawk, but
 * the derived path fields keep the values computed at load, so a new folder reaches them only when
 * the class is loaded again in a new process.
 */
package g3.example;

import com.orhanobut.hawk.Hawk;

public class AppConst {
    public static final String ANALYTICS_TRACKING_ID = "UA-XXXXXXXX-X";
    public static final String NO_MEDIA = ".nomedia";
    /**
     * Read once in the static initializer under key "FOLDER_SAVE_FILE_OPEN_APP", falling back to
     * "RPSquareGrid" when nothing is stored.
     */
    public static String FOLDER_SAVE_PHOTO = Hawk.get("FOLDER_SAVE_FILE_OPEN_APP", "RPSquareGrid");
    public static final String DOT = ".";
    public static final int TIME_TO_SHOW_FB_FULL = 15000;
    public static final String SHARF_CACHE_BACKGROUND = "CACHE_LIST_BACKGROUND";
    public static final String SHARF_CACHE_FRAMES = "CACHE_FRAMES";
    /**
     * ARGB int with all four bytes set, which is opaque white and equals -1 as a Java int.
     */
    public final static int BACKGROUND_COLOR_DEFAULT_OF_COLLAGE = 0xFFFFFFFF;
    public static final int FRAME_COVER_HEIGHT = 640;
    public static final int BG_TEXT_COVER_HEIGHT = 240;

    // ASSETS
    public final static String ASSETS = "file:///android_asset";
    /**
     * The layout folder name carries a trailing slash and the filter folder name does not, so only
     * the latter needs a separator when a file name is appended.
     */
    public static final String ASSET_FOLDER_LAYOUT_NAME = "layout/";
    public static final String ASSET_FOLDER_FILTER_NAME = "localfilter";
    public static final String FORMAT_LAYOUT = ".png";
    public static final String FORMAT_FILTER = ".png";
    public static final String NAME_FILTER_LOCAL = "filter";

    //COMMON
    public static final String FORMAT_FILE_SAVE = ".jpg";
    public static final String FORMAT_TYPE_PNG = "image/png";
    public static final String FORMAT_TYPE_JPG = "image/jpeg";
    public static final String NAME_PHOTO_SAVE = "image";

    /**
     * Lower and upper bounds on how many photos a selection may hold.
     */
    public static final int MAX_SIZE_SELECT_PHOTO = 9;
    public static final int MIN_SIZE_SELECT_PHOTO = 1;
    public static final int COUNT_DATA_MORE_APP = 5;
    public static final int COUNT_DEFAULT_ASSETS_FONT = 10;
    public static final int COLUMNS_GRID_FRAME = 3;
    public static final int COLUMNS_GRID_GALLERY = 3;
    public static final int COLUMNS_STATUS = 3;

    public static final String BUNDLE_KEY_LIST_PHOTO = "LIST_PHOTO";
    public static final String BUNDLE_KEY_IMAGE_SELECTED = "IMAGE_SELECTED";

    public static final String BUNDLE_KEY_PATH_FILE_CROP = "BUNDLE_KEY_PATH_FILE_CROP";
    public static final String BUNDLE_KEY_PATH_FILE_EDITOR = "BUNDLE_KEY_PATH_FILE_EDITOR";
    public static final String BUNDLE_KEY_PATH_FILE_BLUR = "BUNDLE_KEY_PATH_FILE_BLUR";
    public static final String BUNDLE_KEY_PATH_FILE_FRAME = "BUNDLE_KEY_PATH_FILE_FRAME";
    public static final String BUNDLE_KEY_PATH_FILE_CREATIVE_FRAME = "BUNDLE_KEY_PATH_FILE_CREATIVE_FRAME";
    public static final String BUNDLE_KEY_PATH_POSITION_SELECT = "BUNDLE_KEY_PATH_POSITION_SELECT";
    public static final String BUNDLE_KEY_LIST_IMG_PICK = "BUNDLE_KEY_LIST_IMG_PICK";
    public static final String BUNDLE_KEY_GRID_STYLE = "BUNDLE_KEY_GRID_STYLE";
    public static final String BUNDLE_KEY_PHOTO_SAVED_PATH = "BUNDLE_KEY_PHOTO_SAVED_PATH";
    public static final String BUNDLE_KEY_PHOTO_CREATIVE_FRAME_SELECTED = "BUNDLE_KEY_PHOTO_CREATIVE_FRAME_SELECTED";
    public static final String BUNDLE_KEY_PHOTO_FRAME_SELECTED = "BUNDLE_KEY_FRAME_SELECTED";
    public static final String BUNDLE_KEY_PHOTO_FRAME_PATH = "BUNDLE_KEY_FRAME_PATH";
    public static final String BUNDLE_KEY_STICKER_PATH = "BUNDLE_KEY_STICKER_PATH";
    public static final String BUNDLE_KEY_TYPE_CONTINUE_WITH = "BUNDLE_KEY_TYPE_CONTINUE_WITH";
    public static final String BUNDLE_KEY_TYPE_PHOTO_EDITOR = "BUNDLE_KEY_TYPE_PHOTO_EDITOR";
    public static final String BUNDLE_KEY_IMAGE_INDEX = "BUNDLE_KEY_IMAGE_INDEX";

    //KEY STOREAGE
    public static final String SHARE_PREFS_FIRST_SHOW_RATE = "FIRST_SHOW_RATE";
    public static final String SHARE_PREFS_RATE_APP = "RATE_APP_CACHED";
    public static final String SHARE_PREFS_TUT_ZOOM_DONE = "TUT_ZOOM_DONE";
    public static final String SHARF_RELOAD_LIST_BACKGROUND = "RELOAD_LIST_BACKGROUND";
    public static final String KEY_SAVE_DATA_MORE_APP = "KEY_SAVE_DATA_MORE_APP";
    public static final String KEY_SAVE_COUNT_REQUEST_UPDATE_LIST_MORE_APP = "KEY_SAVE_COUNT_REQUEST_UPDATE_LIST_MORE_APP";
    public static final String KEY_SAVE_DATA_REMOTE_CONFIG = "KEY_SAVE_DATA_REMOTE_CONFIG";

    //NETWORK
    public static final String BASE_URL_LOCATION = "https://api.iplocation.net/";
    public static final String BASE_URL_IP_INFO = "https://ipinfo.io/ip";
    public static final String BASE_GOOGLE_PLAY = "https://play.google.com/store/apps/details?id=";
    public static final String PRIVACY_URL = "https://privacy.example/home";
    public static String FOLDER_Pictures = "Pictures/";
    /**
     * With the default folder this evaluates to "/storage/emulated/0/Pictures/RPSquareGrid/". It
     * must stay below FOLDER_Pictures and FOLDER_SAVE_PHOTO, because Java rejects a forward
     * reference by simple name inside a static initializer.
     */
    public static String PATH_FILE_SAVE_PHOTO = "/storage/emulated/0/" + FOLDER_Pictures + FOLDER_SAVE_PHOTO + "/";
    public static String PATH_FOLDER_EXTRACT = "";
    //API
    public static String API_MORE_APP = "/API/AllApp/list_more_app_v2.json";
    public static String FOLDER_API = "ringpro.squaregrid.gridmaker";
    /**
     * Concatenated once at load into "/API/ringpro.squaregrid.gridmaker/control_ads_v9.json".
     * Reassigning FOLDER_API later changes neither this field nor API_CONFIG.
     */
    public static String linkApiControlAds = "/API/" + FOLDER_API + "/control_ads_v9.json";
    public static String KEY_SAVE_API_CONFIG = "KEY_SAVE_API_CONFIG";
    public static String API_CONFIG = "/API/" + FOLDER_API + "/config.json";

    //PARAMS EXTERNAL
    public static String PATH_FILE_SAVE_SHARE_PHOTO = "mnt/sdcard/.Share/";

    /**
     * Extensions are stored lowercase and without a leading dot.
     */
    public static String[] IMAGE_ACCEPT_EXTENSIONS = new String[]{
            "jpg",
            "png",
            "gif",
            "jpeg"
    };
    /**
     * Temporary photos go into a hidden ".IMG" subfolder, for example
     * "/storage/emulated/0/Pictures/RPSquareGrid/.IMG/". The next line appends ".nomedia", which
     * by Android convention keeps media scanners from indexing that folder.
     */
    public static final String TEMP_PHOTO = PATH_FILE_SAVE_PHOTO + ".IMG/";
    public static final String HIDE_FOLDER_TEMP_PHOTO = TEMP_PHOTO + NO_MEDIA;
    public static final String HIDE_FOLDER_SHARE = PATH_FILE_SAVE_SHARE_PHOTO + NO_MEDIA;
    /**
     * Frames sit inside ".IMG". The ".Pack" and ".Fonts" folders below are dot-prefixed siblings
     * of ".IMG" under the same save folder, not children of it.
     */
    public static final String ROOT_SAVE_FRAMES = TEMP_PHOTO + "Frames";
    public static final String FOLDER_SAVE_ZIP = PATH_FILE_SAVE_PHOTO + ".Pack";
    public static final String FOLDER_SAVE_FONT_EXTRACT = PATH_FILE_SAVE_PHOTO + ".Fonts";

    public static String CAPTURE_IMAGE_FILE_PROVIDER = "";

    public static final String FROM = "FROM";

    //=====COLORS======
    public static final String[] COLLAGE_COLOR_BKG = {"FFFFFF", "F5F5F5", "E0E0E0", "9E9E9E", "616161", "212121",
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
            "F8BBD0", "F06292", "E91E63", "C2185B", "880E4F"};

    /**
     * Persists under the same key that is read at class load, so the next process start builds
     * every derived path from this folder. Paths already built in the current process are not
     * rebuilt.
     */
    public static void setFolderSave(String folder) {
        FOLDER_SAVE_PHOTO = folder;
        Hawk.put("FOLDER_SAVE_FILE_OPEN_APP", folder);
    }
}
