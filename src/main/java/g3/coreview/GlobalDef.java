/*
 * Holds app-wide constants: storage paths, preference and bundle keys, activity request and result
 * codes, remote JSON paths, asset URL templates and sizing values. The one piece of shared state
 * is the output folder name. A static block reads it from Hawk storage at class load, with a
 * default, and it then feeds DEFAULT_FOLDER_OUTPUT and every folder path built from it.
 * setFolderSave later changes and persists the name, but the final derived paths keep the value
 * they were given when the class loaded. Hawk must be ready before this class is first touched,
 * because its static block reads from Hawk.
 */
package g3.coreview;

import android.os.Environment;

import bzlibs.util.FunctionUtils;

import com.orhanobut.hawk.Hawk;

public class GlobalDef {
    public static final boolean isRecordScreen = false;
    public static final String EMAIL_FEEDBACK = "feedback@mail.example";
    public static final String MAIL_SUBJECT = "Feedback ";
    public static final String URL_PRIVACY = "https://privacy.example/";
    /**
     * The language test runs once, during class initialization, so a language change while the
     * process is alive keeps the earlier text until the class is loaded again.
     */
    public static final String ERROR_NETWORK = FunctionUtils.isLocaleVn()? "Kết nối mạng lỗi":"error network";

    public static final String ACTION_CHANGER_THEME_STICKER = "ACTION_CHANGER_THEME_STICKER";
    public static final String ACTION_VIDEO_GALLERY = "ACTION_VIDEO_GALLERY";

    public static final String URL_FOLLOW_FACEBOOK = "https://www.facebook.com/examplepage/";
    public static final String URL_ID_FOLLOW_FACEBOOK = "fb://page/000000000000000";

    /**
     * Template for String.format with one %s, which is the icon file name, giving a WebView-style
     * asset URL.
     */
    public static final String URL_TAB_STICKER_ICON_ASSET =
            "file:///android_asset/stickers/StickerIcon/%s";
    public static final String URI_PATH_DOWNLOAD_ASSET_STICKER_ARTWORK =
            "stickers/ARTWORKS/%s/image_%d.png";
    public static final String URL_IMAGE_STICKER_ARTWORK_ASSET =
            "file:///android_asset/stickers/ARTWORKS/%s/image_%d.png";

    public static final String FILE_SD_CARD = "Downloads/";
    public static String FOLDER_SAVE_PHOTO;
    static {
        // The default is returned when the key was never stored. setFolderSave writes this same
        // key, so a saved choice applies on the next class load.
        FOLDER_SAVE_PHOTO = Hawk.get("FOLDER_SAVE_FILE_OPEN_APP", "G3VideoEditor");
    }

    /**
     * Field initializers and static blocks run in textual order, so this line must stay below the
     * static block. If it moved above, it would copy a still-null FOLDER_SAVE_PHOTO.
     */
    public static String OUTPUT_FOLDER_NAME = FOLDER_SAVE_PHOTO;

    /**
     * Changes only the two non-final fields and persists the name for later launches. The final
     * paths such as FOLDER_AUDIO, FOLDER_FRAME, PATH_SAVE_VIDEO and FOLDER_SAVE_ZIP are not
     * rebuilt and still point at the folder read at load.
     */
    public static void setFolderSave(String name) {
        OUTPUT_FOLDER_NAME = name;
        // File.toString supplies the DCIM path, so the result is a plain absolute string such as
        // <DCIM>/G3VideoEditor for the default name.
        DEFAULT_FOLDER_OUTPUT =
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM) + "/" + OUTPUT_FOLDER_NAME;
        Hawk.put("FOLDER_SAVE_FILE_OPEN_APP", name);
    }

    /**
     * Declared below setFolderSave but still initialized in textual order after
     * OUTPUT_FOLDER_NAME, so it sees the name that was loaded from Hawk.
     */
    public static String DEFAULT_FOLDER_OUTPUT =
            Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM) + "/" + OUTPUT_FOLDER_NAME;
    /**
     * These derived folders are computed once from DEFAULT_FOLDER_OUTPUT at class load. Their
     * leading-dot names make them hidden directories under the output folder.
     */
    public static final String DEFAULT_FOLDER_OUTPUT_ZIP = DEFAULT_FOLDER_OUTPUT + "/.zip/";
    public static final String FOLDER_AUDIO = DEFAULT_FOLDER_OUTPUT + "/.Audio/";
    public static final String FOLDER_FRAME = DEFAULT_FOLDER_OUTPUT + "/.Frame/";
    public static final String DEFAULT_FOLDER_OUTPUT_TEMP = DEFAULT_FOLDER_OUTPUT + "/.Temp";
    public static final String PATH_FOLDER_EXTRACT = DEFAULT_FOLDER_OUTPUT + "/.extracts/";
    public static final int LIMIT_STICKER_PAGE_LOAD = 1;
    /**
     * Relative rather than absolute. With the default name it is Downloads/G3VideoEditor/, and it
     * is not updated by setFolderSave.
     */
    public static final String PATH_SAVE_VIDEO = FILE_SD_CARD + OUTPUT_FOLDER_NAME + "/";

    public static final String DEFAULT_MUSIC = "Natural.mp3";
    public static final String TEMP_FOLDER_ANDROID_R = "/TEMP";
    //for save prefs
    public static final String KEY_NAME_PREFERENCES = "music_video_maker";
    public static final String KEY_MUSIC = "music";
    public static final String KEY_VIDEO = "video";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_TYPE = "type";
    public static final String KEY_AFTER_MAKING_VIDEO = "key_after_making_video";
    public static final String KEY_RESULT_OF_MAKING_VIDEO = "key_result_of_making_video";

    public static final String PREFIX_NAME = "Video_";
    public static final String PREFIX_JOINER_NAME = "Joiner_";
    public static final String PREFIX_TRIMMER_NAME = "Trimmer_";
    public static final String PREFIX_CONVERT_MP3_NAME = "ConvertMp3_";

    public static final int HOME_TYPE_VIDEO = 0;
    public static final int HOME_TYPE_MP3 = 1;
    public static final int HOME_TYPE_ADD = 2;

    public static final String TYPE_MP3 = "MP3";
    public static final String TYPE_VIDEO = "VIDEO";
    public static final String TYPE_REVERSE_VIDEO = "TYPE_REVERSE_VIDEO";
    public static final String TYPE_TO_GIF_VIDEO = "TYPE_TO_GIF_VIDEO";
    public static final String TYPE_CROP_VIDEO = "TYPE_CROP_VIDEO";
    public static final String TYPE_ROTATE_VIDEO = "TYPE_ROTATE_VIDEO";
    public static final String TYPE_FILTER_VIDEO = "TYPE_FILTER_VIDEO";
    public static final String TYPE_FAST_SLOW_VIDEO = "TYPE_FAST_SLOW_VIDEO";
    public static final String TYPE_ADD_AUDIO_VIDEO = "TYPE_ADD_AUDIO_VIDEO";
    public static final String TYPE_ADJUST_VIDEO = "TYPE_ADJUST_VIDEO";
    public static final String TYPE_FUNCTION = "TYPE_FUNCTION";
    public static final String TYPE_FORMAT_VIDEO = "TYPE_FORMAT_VIDEO";
    public static final String TYPE_STICKER_ARTWORK = "ARTWORK";
    public static final String TYPE_STICKER_COLORFUL = "COLORFUL";

    public static final String BUCKET_DEFAULT = "gs://YOUR_DEFAULT_BUCKET.appspot.com";

    public static final String FB_URL_VIDEO_MAKER_STICKER =
            "/API/VideoMaker/g3.videoeditor.videomaker.intromaker/video_maker_sticker_v2.json";
    public static final String FB_URL_VIDEO_MAKER_THEME =
            "/API/VideoMaker/g3.videoeditor.videomaker.intromaker/video_maker_theme_test.json";

    public static final String BUCKET_FRAME = "gs://YOUR_FRAME_BUCKET.appspot.com";
    public static final String FB_URL_VIDEO_MAKER_FRAME =
            "/API/g3.videoeditor.videomaker.intromaker/frames.json";
    public static final String DEFAULT_NAME_FRAME = "frame_";
    public static final String PATH_DOWNLOAD_STICKER =
            "/Video/Sticker/";
    public static final String PATH_DOWNLOAD_FRAME =
            "/Frames/";

    public static final String PATH_DOWNLOAD_STICKER_THUMB_DEFINE =
            "/Video/Sticker_Thumb_Define/g3.videoeditor.videomaker.intromaker/";
    public static final String PATH_DOWNLOAD_THEME =
            "/Video/Theme/";
    public static final String PATH_DOWNLOAD_THEME_THUMB =
            "/Video/Theme_Thumb_Define/g3.videoeditor.videomaker.intromaker/";

    public static final String SHARE_CACHED_RELOAD_LIST_STICKER = "RELOAD_LIST_STICKER";
    public static final String SHARE_CACHED_RELOAD_LIST_THEME = "RELOAD_LIST_THEME";
    public static final String SHARE_CACHED_RELOAD_LIST_FRAME = "SHARE_CACHED_RELOAD_LIST_FRAME";

    public static final String SHARE_CACHED_SETTING_PERCENT = "SHARE_CACHED_SETTING_PERCENT";
    public static final String SHARE_CACHED_LIST_FRAME = "SHARE_CACHED_LIST_FRAME";
    /**
     * Stored under SHARE_CACHED_RELOAD_LIST_THEME or read against it; only the number itself is
     * defined here.
     */
    public static final int VALUE_CACHED_RELOAD_LIST_THEME = 5;
    public static final String SHARE_CACHE_STICKER_NEW = "SHARE_CACHE_STICKER_NEW";

    public static final String G_ANALYTICS_ID = "UA-XXXXXXXX-X";

    /**
     * Ends in id=, so the caller appends an application id to form a store listing URL.
     */
    public static final String BASE_GOOGLE_PLAY = "https://play.google.com/store/apps/details?id=";

    public static final String BUNDLE_FROM_VIDEO_EDITOR = "VIDEO_EDITOR";
    public static final String BUNDLE_LIST_CHOSEN_PHOTO = "BUNDLE_LIST_CHOSEN_PHOTO";
    public static final String BUNDLE_THEME_DOWNLOAD_THEME = "BUNDLE_THEME_DOWNLOAD_THEME";
    public static final String BUNDLE_THEME_DOWNLOAD_POSITION = "BUNDLE_THEME_DOWNLOAD_POSITION";

    public static final String ID_STORE = "YOUR_DEVELOPER_ID";
    /**
     * Already percent-encoded, with %20 for a space, so it can go straight into a URL and must not
     * be encoded a second time.
     */
    public static final String NAME_STORE = "Example%20Developer";
    public static final String THEME_DEFAULT = FunctionUtils.isLocaleVn()? "Sôi động":"Dynamic";
    public static final int ID_THEME_NONE = 0;
    public static final int ID_THEME_OFFLINE = 1;
    public static final String KEY_DOWNLOAD_THEME_SUCCESS = "KEY_DOWNLOAD_THEME_SUCCESS";
    public static final int VALUE_DOWNLOAD_THEME_SUCCESS = 2019;

    public static final String SHARE_PREFS_LAST_OPEN_APP = "LAST_OPEN_APP";
    public static final int HOUR_EVERY_CHECK_OPEN_APP_INTERVAL = 12; // 12h

    public static final String BUNDLE_LIST_DOWNLOAD_STICKER = "BUNDLE_LIST_DOWNLOAD_STICKER";
    public static final String BUNDLE_POSITION_DOWNLOAD_STICKER = "position";
    /**
     * 0x66 is 102. Like every code here it fits in the low 16 bits that support-library activities
     * allow for request codes.
     */
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 0x66;

    /**
     * 10 * 1000 = 10000, which is ten steps of COUNT_DOWN_INTERVAL.
     */
    public static final int MILLIS_IN_FUTURE = 10 * 1000;

    public static final int COUNT_DOWN_INTERVAL = 1000;

    public static final int FACEBOOK_DELAY_TIME = 800;

    public static final String PROVIDER = "g3.videoeditor.videomaker.intromaker.provider";

    public static final int REQUEST_CODE_CAMERA = 111;
    public static final String KEY_REMAKE_VIDEO = "key_remake_video";
    public static final String KEY_BUNDLE_RENDER_VIDEO = "KEY_BUNDLE_RENDER_VIDEO";
    //result render
    public static final int KEY_RESULT_CODE_CHECK_BACK_HOME = 0x14d;
    public static final String KEY_HAS_CONVERT_AUDIO = "has_convert_audio";
    /**
     * Request and result codes come in pairs where the result code is the request code plus one:
     * 0x6e/0x6f = 110/111, 0x6c/0x6d = 108/109, 0x6a/0x6b = 106/107 and 0x70/0x71 = 112/113.
     */
    public static final int MY_REQUEST_CODE_CHECK_SUCCESS = 0x6e;
    public static final int MY_RESULT_CODE_CHECK_SUCCESS = 0x6f;
    public static final int MY_REQUEST_CODE_STICKER = 0x6c;
    public static final int MY_RESULT_CODE_STICKER = 0x6d;
    public static final int MY_REQUEST_CODE_TEXT = 0x6a;
    public static final int MY_RESULT_CODE_TEXT = 0x6b;
    public static final int MY_REQUEST_CODE_FILTER = 0x70;
    public static final int MY_RESULT_CODE_FILTER = 0x71;
    public static final String MP3_FORMAT = ".mp3";

    // Activity request codes
    public static final int CAMERA_CAPTURE_VIDEO_REQUEST_CODE = 202;
    public static final String NO_MEDIA_NAME = ".nomedia";
    /**
     * Like the dot folders above, this is fixed from DEFAULT_FOLDER_OUTPUT when the class loads.
     */
    public static final String FOLDER_SAVE_ZIP = DEFAULT_FOLDER_OUTPUT + "/Pack";
    public static final String FOLDER_SAVE_FONT_EXTRACT = DEFAULT_FOLDER_OUTPUT + "/Fonts";
    public static final String SHARED_SAVE_RATE = "SHARED_SAVE_RATE";
    public static final String SHARED_THE_FIRST_RATE = "SHARED_THE_FIRST_RATE";
    public static final String SHARF_CACHED_TIME_DELAY_RPM = "RELOAD_TIME_DELAY_RPM";
    public static final String SHARF_CACHED_ENABLE_DECREASE_RPM = "RELOAD_ENABLE_DECREASE_RPM";
    public static final int TIME_DELAY_DECREASE_RPM = 2000;
    public static final int TIME_TO_SHOW_FB_FULL = 20000;
    public static final boolean ENABLE_DECREASE_RPM = false;
    public static final int COLUMNS_GRID_STICKER = 4;
    /**
     * Two spellings are kept, one with a space and one without, so a lookup can test both folder
     * names.
     */
    public static final String MP3_ZING_FOLDER = "ZingMp3";
    public static final String MP3_ZING_FOLDER1 = "Zing MP3";

    public static final int DEFAULT_MUSIC_DURATION = 79;
    public static final int COUNT_DEFAULT_ASSETS_FONT = 10;

    //for gallery
    public static final int DEFAULT_TIME_BETWEEN_IMG = 5;

    public static final int PERCENT_INDEX = 5;
    public static final int ITEM_SHOW_AD_INDEX_MY_VIDEO = 1;
    /**
     * Only the value is fixed here. Callers compare or size against it as given.
     */
    public static final int QUALITY_VIDEO_1080 = 1088;
    public static final int QUALITY_VIDEO_720 = 720;
    public static final int QUALITY_VIDEO_480 = 480;
    public static final int ONE_SECOND = 1000;
    /**
     * 1080 by 1920 is a 9:16 portrait frame, because 1080 / 1920 = 0.5625 = 9 / 16.
     */
    public static final int  WIDTH_STAND = 1080;
    public static final int  HEIGHT_STAND = 1920;



}
