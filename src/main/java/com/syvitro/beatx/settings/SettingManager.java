/*
 * Keeps the persistent settings of the box in one private SharedPreferences file behind typed
 * static getters and setters, each with a fixed key and a default that is returned while the key
 * is unset. All access goes through prefs(), which records the application context of any context
 * it is given. The context-free accessors later reach the same file through that record or through
 * the application instance. Setters write with apply(), so the next read sees a value at once
 * while the disk write follows. Several getters repair what they read (a derived name, a timeout
 * floor, numeric checks) without writing the repaired value back.
 */
package com.syvitro.beatx.settings;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanerix.syncthingandroid.object.DeviceInfoObject;
import com.syvitro.beatx.SyrevioApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Persistent settings of the box, kept in one SharedPreferences file.
 * Methods taking a Context read and write that file directly. The methods without a Context use
 * the application context (SyrevioApplication, or the last context seen by any other call); while
 * none is known yet they keep the value in memory only.
 */
public class SettingManager {

    /**
     * Public, so other code can open the same file by name. Changing the string starts from an
     * empty file and leaves every earlier value behind in the old one.
     */
    public static final String PREFS_NAME = "syrevio_settings";

    /**
     * Set by prefs() on every call that passes a context: the application context of that context,
     * or the context itself when it has none. appContext() reads it only while the application
     * instance is unavailable.
     */
    private static Context sAppContext;
    /** Values of the context-free setters made before any context is known. */
    private static final Map<String, Object> sMemory = new ConcurrentHashMap<>();

    // keys
    private static final String KEY_ACTIVE_USB = "active_usb";
    /**
     * Each string is the name under which its value is stored in the file. A constant and its
     * string do not always match: the show-banner flag lives under enable_ads_banner and the KAM
     * flag under in_kam. Changing a string makes the value already stored under the old name
     * unreachable, and its getter falls back to the default.
     */
    private static final String KEY_ALLOW_ADS = "allow_ads";
    private static final String KEY_ALLOW_SOUNDCLOUD = "allow_soundcloud";
    private static final String KEY_ALLOW_SYNC = "allow_sync";
    private static final String KEY_ALLOW_YOUTUBE = "allow_youtube";
    private static final String KEY_AUTO_NEXT_SONG = "auto_next_song";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_BOX_ACTIVE = "box_active";
    private static final String KEY_BOX_NAME = "box_name";
    private static final String KEY_CITY_CODE = "city_code";
    private static final String KEY_COUNT_NEXT_SONG = "count_next_song";
    private static final String KEY_DELTA_ADS = "delta_ads";
    private static final String KEY_DELTA_VIDEO = "delta_video";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_DOMAIN_IMAGE = "domain_image";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_CURRENT_POSITION = "current_position";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_NAME = "name";
    private static final String KEY_ENABLE_GET_LINK_STREAM_YOUTUBE = "enable_get_link_stream_youtube";
    private static final String KEY_ENABLE_GIFT = "enable_gift";
    private static final String KEY_ENABLE_HOTSPOT = "enable_hotspot";
    private static final String KEY_ENABLE_NAS = "enable_nas";
    private static final String KEY_ENABLE_SERVER_SYREVIO_YOUTUBE = "enable_server_syrevio_youtube";
    private static final String KEY_ENABLE_YOUTUBE_NAS = "enable_youtube_nas";
    private static final String KEY_IP_NAS = "ip_nas";
    private static final String KEY_IP_SOUNDCLOUD_NAS = "ip_soundcloud_nas";
    private static final String KEY_IP_YOUTUBE_NAS = "ip_youtube_nas";
    private static final String KEY_INTRODUCT_ID = "introduct_id";
    private static final String KEY_IP_YOUTUBE_SERVER = "ip_youtube_server";
    private static final String KEY_IS_SHOW_BANNER = "enable_ads_banner";
    private static final String KEY_KAM = "in_kam";
    private static final String KEY_KEY_DIRECTORY = "key_directory";
    private static final String KEY_KEY_FIX_APP = "key_fix_app";
    private static final String KEY_KEY_SOUNDCLOUD = "key_soundcloud";
    private static final String KEY_KEY_YOUTUBE = "key_youtube";
    private static final String KEY_KTV_ID = "ktv_id";
    private static final String KEY_LANGUAGE_CODE = "language_code";
    private static final String KEY_LINK_NEWPIPE_APP = "link_newpipe_app";
    private static final String KEY_VERSION_NEWPIPE_APP = "version_newpipe_app";
    private static final String KEY_VERSION_NEWPIPE_CURRENT = "version_newpipe_current";
    private static final String KEY_LIP = "lip";
    private static final String KEY_LIST_IP_NAS_SYREVIO = "list_ip_nas_syrevio";
    private static final String KEY_LIST_IP_NAS_YOUTUBE = "list_ip_nas_youtube";
    private static final String KEY_LOOP_TIME = "loop_time";
    private static final String KEY_LST_IP = "lst_ip";
    private static final String KEY_MAIN_DIRECTORY = "main_directory";
    private static final String KEY_MASTER_BOX = "master_box";
    private static final String KEY_MAX_DURATION_SONG = "max_duration_song";
    private static final String KEY_NAME_HOTSPOT = "name_hotspot";
    private static final String KEY_PASS_HOTSPOT = "pass_hotspot";
    private static final String KEY_NTP_SERVER = "ntp_server";
    private static final String KEY_OPTION_SEARCH = "option_search";
    private static final String KEY_PIN_CODE = "pin_code";
    private static final String KEY_PRE_LINK = "pre_link";
    private static final String KEY_QUALITY_YT = "quality_yt";
    private static final String KEY_ROOT_DIRECTORY = "root_directory";
    private static final String KEY_SAFE_SEARCH = "safe_search";
    private static final String KEY_SCORE_ENABLE = "score_enable";
    private static final String KEY_SCORE_MODE_YOUTUBE = "score_mode_youtube";
    private static final String KEY_SIZE_VIDEO_KTV = "size_video_ktv";
    private static final String KEY_SOUNDCLOUD_OFFLINE_NAS = "soundcloud_offline_nas";
    private static final String KEY_SYREVIO_IDLE_API = "syrevio_idle_api";
    private static final String KEY_ROTATIONS = "syrevio_idle_rotations";
    private static final String KEY_SYREVIO_RANDOM_LINK = "syrevio_random_link";
    private static final String KEY_TIME_OUT_AUT = "time_out_aut";
    private static final String KEY_TIME_OUT_YOUTUBE = "time_out_youtube";
    private static final String KEY_TIME_UPDATE_VIDEO_KTV_ADS = "time_update_video_ktv_ads";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_UP_NEXT = "up_next";
    private static final String KEY_USE_ASSISTANT_OFFLINE = "use_assistant_offline";
    private static final String KEY_USE_ASSISTANT_ONLINE = "use_assistant_online";
    private static final String KEY_VERSION_SC_NAS = "version_sc_nas";
    private static final String KEY_VERSION_YT_NAS = "version_yt_nas";
    private static final String KEY_DISABLE_SCANNER = "disable_scanner";
    private static final String KEY_INIT_SOUND_TOUCH = "init_sound_touch";
    private static final String KEY_SHOW_HELP = "show_help";
    private static final String KEY_ENABLE_L4 = "enable_l4";
    private static final String KEY_ENABLE_SS = "enable_ss";
    private static final String KEY_ENABLE_SEARCH_ONLINE = "enable_search_online";
    private static final String KEY_ENABLE_SEARCH_ONLINE_SOUNDCLOUD = "enable_search_online_soundcloud";
    private static final String KEY_SHOW_HIDDEN_SONG_FROM_NAS = "show_hidden_song_from_nas";
    private static final String KEY_YOUTUBE_CDN = "youtube_cdn";
    private static final String KEY_YOUTUBE_SERVER = "youtube_server";
    private static final String KEY_ALLOW_DATE_UPDATE_APK = "allow_date_update_apk";
    private static final String KEY_ALLOW_TIME_UPDATE_APK = "allow_time_update_apk";
    private static final String KEY_CHECK_KTV_BOX_AND_NAS = "check_ktv_box_and_nas";
    private static final String KEY_CHECK_SYNC_DB_BOX_AND_NAS = "check_sync_db_box_and_nas";
    private static final String KEY_CHECK_UPDATE_V1091 = "check_update_v1091";
    private static final String KEY_DURATION_ADS_IDLE = "duration_ads_idle";
    private static final String KEY_DURATION_ADS_SOUNDCLOUD = "duration_ads_soundcloud";
    private static final String KEY_ENABLE_ADS_BANNER_KTV = "enable_ads_banner_ktv";
    private static final String KEY_ENABLE_ADS_IDLE = "enable_ads_idle";
    private static final String KEY_ENABLE_ADS_SONG_SOUNDCLOUD = "enable_ads_song_soundcloud";
    private static final String KEY_ENABLE_HDD_YOUTUBE = "enable_hdd_youtube";
    private static final String KEY_SPACE_HDD_YOUTUBE = "space_hdd_youtube";
    private static final String KEY_ENABLE_IFRAME_YOUTUBE = "enable_iframe_youtube";
    private static final String KEY_ENABLE_NANO = "enable_nano";
    private static final String KEY_ENABLE_PARSE_HTML = "enable_parse_html";
    private static final String KEY_ENABLE_UPDATE_APK = "enable_update_apk";
    private static final String KEY_YOUTUBE_PLAYER_DEVICE = "youtube_player_device";
    private static final String KEY_JUST_DOWNLOAD = "just_download";
    private static final String KEY_MOUNT_ALL = "mount_all";
    private static final String KEY_YOUTUBE_SS = "youtube_ss";
    private static final String KEY_RESTART_BOX = "restart_box";
    private static final String KEY_SECOND_ADS_BANNER_KTV = "second_ads_banner_ktv";
    private static final String KEY_SECOND_SONG_BANNER = "second_song_banner";
    private static final String KEY_VOLUME_ADS = "volume_ads";
    private static final String KEY_SHOW_YOUTUBE_APP = "show_youtube_app";
    private static final String KEY_TIME_SPEED_COMPLETE = "time_speed_complete";
    private static final String KEY_TIME_SPEED_MINIMUM = "time_speed_minimum";
    private static final String KEY_TIME_SPEED_POSSIBLY = "time_speed_possibly";
    private static final String KEY_TYPE_NETWORK = "type_network";

    /** Seconds between two token refreshes until the server sends its own timeout. */
    public static final long DEFAULT_TIME_OUT_AUT = 3600L;
    /** Songs suggested in one up-next round until the server sends its own number. */
    public static final int DEFAULT_UP_NEXT = 10;
    /** Default hotspot password (a WPA2 password needs at least 8 characters). */
    public static final String DEFAULT_PASS_HOTSPOT = "12345678";

    // ---------------------------------------------------------------------------------------
    // storage helpers

    private static SharedPreferences prefs(Context context) {
        // With a context: use its application context, or the context itself as a fallback, and
        // remember the choice in sAppContext so later calls without a context reach the same file.
        // This happens on every call, so any getter or setter given a context also makes the
        // context-free ones work.
        if (context != null) {
            Context app = context.getApplicationContext();
            sAppContext = app != null ? app : context;
            return sAppContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        // Without a context: use the application instance or the remembered context. Null means no
        // context is known yet. Typed reads then return their default and typed writes are
        // dropped, while the context-free setters keep the value in sMemory instead.
        Context app = appContext();
        return app == null ? null : app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static Context appContext() {
        // Whenever the application instance exists it wins over sAppContext, so both lead to the
        // same preferences file once the application has started.
        SyrevioApplication application = SyrevioApplication.getInstance();
        if (application != null) {
            return application;
        }
        return sAppContext;
    }

    private static String getString(Context context, String key, String def) {
        // A null context is allowed. prefs() then falls back to the application, and def comes
        // back only when that is also unknown.
        SharedPreferences sp = prefs(context);
        return sp == null ? def : sp.getString(key, def);
    }

    private static void putString(Context context, String key, String value) {
        SharedPreferences sp = prefs(context);
        // apply() updates the in-memory copy at once and writes to disk in the background. When no
        // file is reachable the value is dropped here rather than kept in sMemory, so a later read
        // returns the default.
        if (sp != null) sp.edit().putString(key, value).apply();
    }

    private static boolean getBoolean(Context context, String key, boolean def) {
        SharedPreferences sp = prefs(context);
        return sp == null ? def : sp.getBoolean(key, def);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = prefs(context);
        if (sp != null) sp.edit().putBoolean(key, value).apply();
    }

    private static int getInt(Context context, String key, int def) {
        // SharedPreferences throws ClassCastException when a key holds another type, so every key
        // must be written and read through the same typed helper; a key written with putString
        // must not be read here.
        SharedPreferences sp = prefs(context);
        return sp == null ? def : sp.getInt(key, def);
    }

    private static void putInt(Context context, String key, int value) {
        SharedPreferences sp = prefs(context);
        if (sp != null) sp.edit().putInt(key, value).apply();
    }

    private static long getLong(Context context, String key, long def) {
        SharedPreferences sp = prefs(context);
        return sp == null ? def : sp.getLong(key, def);
    }

    private static void putLong(Context context, String key, long value) {
        SharedPreferences sp = prefs(context);
        // Longs are kept apart from ints in the file: a value written here reads back only through
        // getLong, which is how getTimeOutAut reads KEY_TIME_OUT_AUT.
        if (sp != null) sp.edit().putLong(key, value).apply();
    }

    // context-free values: the prefs file of the application context; in memory only while no
    // context is known yet

    private static Object getStaticValue(String key) {
        // prefs(null) leaves sAppContext untouched and depends on a context remembered earlier or
        // on the application instance.
        SharedPreferences sp = prefs(null);
        if (sp != null) {
            // getAll() returns each stored object with its own type (String, Boolean, Integer or
            // Long), which the typed wrappers below test with instanceof. Once a file is
            // reachable, reads no longer consult sMemory.
            return sp.getAll().get(key);
        }
        // No file yet: return what an earlier context-free setter held in memory, or null when
        // nothing was set.
        return sMemory.get(key);
    }

    private static void putStaticValue(String key, Object value) {
        SharedPreferences sp = prefs(null);
        if (sp == null) {
            // ConcurrentHashMap rejects null values, so null removes the key instead, the same
            // result editor.remove gives below.
            if (value == null) sMemory.remove(key); else sMemory.put(key, value);
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        // The boxed runtime type decides how the value is written, so each key keeps its type in
        // the file. putStaticInt with 5 stores an int that getStaticInt reads back, while
        // getStaticLong on the same key returns its default because an Integer is not a Long.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other object is stored as its String.valueOf text and reads back as a String.
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    private static String getStaticString(String key, String def) {
        Object value = getStaticValue(key);
        // Anything not stored as a String, including a missing key or one written as an int, gives
        // def.
        return value instanceof String ? (String) value : def;
    }

    private static void putStaticString(String key, String value) {
        putStaticValue(key, value);
    }

    private static boolean getStaticBoolean(String key, boolean def) {
        Object value = getStaticValue(key);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    private static void putStaticBoolean(String key, boolean value) {
        putStaticValue(key, value);
    }

    private static int getStaticInt(String key, int def) {
        Object value = getStaticValue(key);
        return value instanceof Integer ? (Integer) value : def;
    }

    private static void putStaticInt(String key, int value) {
        putStaticValue(key, value);
    }

    private static long getStaticLong(String key, long def) {
        Object value = getStaticValue(key);
        // Exact type match only: an Integer under this key is not widened to long, so it returns
        // def.
        return value instanceof Long ? (Long) value : def;
    }

    private static void putStaticLong(String key, long value) {
        putStaticValue(key, value);
    }

    private static boolean isEmpty(String s) {
        // trim() makes whitespace-only text count as empty, so "   " leads to the same fallbacks
        // as null or an empty string.
        return s == null || s.trim().length() == 0;
    }

    // ---------------------------------------------------------------------------------------
    // box / device

    public static boolean getBoxActive(Context context) {
        // False until setBoxActive(true) is stored; an unreachable file also reads as false.
        return getBoolean(context, KEY_BOX_ACTIVE, false);
    }

    public static void setBoxActive(Context context, boolean active) {
        putBoolean(context, KEY_BOX_ACTIVE, active);
    }

    public static String getDeviceId(Context context) {
        // Returns an empty string rather than null while unset, which getBoxName detects through
        // isEmpty.
        return getString(context, KEY_DEVICE_ID, "");
    }

    public static void setDeviceId(Context context, String deviceId) {
        putString(context, KEY_DEVICE_ID, deviceId);
    }

    /**
     * The name the box shows to tablets and uses for its hotspot. Until one is set it is
     * "Syrevio_" plus the last 4 characters of the stored device id ("SyrevioBox" without one).
     */
    public static String getBoxName(Context context) {
        // A null default lets isEmpty catch both an unset key and a stored blank name in one test.
        String name = getString(context, KEY_BOX_NAME, null);
        if (isEmpty(name)) {
            String deviceId = getDeviceId(context);
            if (isEmpty(deviceId)) {
                name = "SyrevioBox";
            } else {
                // Example: device id A1B2C3D4 gives the prefix followed by C3D4, and an id of four
                // characters or fewer is used whole. The derived name is returned but never
                // stored, so it follows changes of the device id until setBoxName or
                // saveDeviceInformation stores a name.
                name = "Syrevio_" + (deviceId.length() > 4 ? deviceId.substring(deviceId.length() - 4) : deviceId);
            }
        }
        return name;
    }

    public static void setBoxName(Context context, String boxName) {
        putString(context, KEY_BOX_NAME, boxName);
    }

    public static String getPinCode(Context context) {
        // Empty string while unset, so callers see no PIN rather than null.
        return getString(context, KEY_PIN_CODE, "");
    }

    public static void setPinCode(Context context, String pinCode) {
        putString(context, KEY_PIN_CODE, pinCode);
    }

    public static String getLanguageCode(Context context) {
        return getString(context, KEY_LANGUAGE_CODE, "");
    }

    public static void setLanguageCode(Context context, String languageCode) {
        putString(context, KEY_LANGUAGE_CODE, languageCode);
    }

    public static boolean hasShowHelp(Context context) {
        // hasShowHelp, hasDisableScanner and hasInitSoundTouch all read false on a fresh install
        // or while no file is reachable. Each turns true only after its setter stores true.
        return getBoolean(context, KEY_SHOW_HELP, false);
    }

    public static void setShowHelp(Context context, boolean show) {
        putBoolean(context, KEY_SHOW_HELP, show);
    }

    public static boolean hasDisableScanner(Context context) {
        return getBoolean(context, KEY_DISABLE_SCANNER, false);
    }

    public static void setDisableScanner(Context context, boolean disable) {
        putBoolean(context, KEY_DISABLE_SCANNER, disable);
    }

    public static boolean hasInitSoundTouch(Context context) {
        return getBoolean(context, KEY_INIT_SOUND_TOUCH, false);
    }

    public static void setInitSoundTouch(Context context, boolean init) {
        putBoolean(context, KEY_INIT_SOUND_TOUCH, init);
    }

    public static boolean getKeyFixApp(Context context) {
        return getBoolean(context, KEY_KEY_FIX_APP, false);
    }

    public static void setKeyFixApp(Context context, boolean fixed) {
        putBoolean(context, KEY_KEY_FIX_APP, fixed);
    }

    public static void setCheckUpdateV1091(Context context, boolean checked) {
        putBoolean(context, KEY_CHECK_UPDATE_V1091, checked);
    }

    public static void setTypeNetwork(Context context, int type) {
        // The network type is stored as a plain int, and this class gives its values no meaning.
        putInt(context, KEY_TYPE_NETWORK, type);
    }

    public static void setRestartBox(Context context, boolean restart) {
        putBoolean(context, KEY_RESTART_BOX, restart);
    }

    public static void setMountAll(Context context, boolean mountAll) {
        putBoolean(context, KEY_MOUNT_ALL, mountAll);
    }

    // ---------------------------------------------------------------------------------------
    // directories / storage

    /**
     * Folder whose children (the mounted drives) are searched for the data drive. Until one is
     * set it is the folder holding the external storage: "/storage" for "/storage/emulated/0",
     * else the parent of the external storage directory.
     */
    public static String getRootDirectory(Context context) {
        // A null default lets a blank stored value fall back too. The computed folder is returned
        // each time and never written back.
        String root = getString(context, KEY_ROOT_DIRECTORY, null);
        if (isEmpty(root)) {
            // Fallback kept when the lookup throws or the external directory has no parent.
            root = "/storage";
            try {
                java.io.File external = Environment.getExternalStorageDirectory();
                if (external != null) {
                    java.io.File parent = external.getParentFile();
                    // Example: /storage/emulated/0 has the parent /storage/emulated, named
                    // emulated, so one more step gives /storage. /mnt/sdcard gives /mnt directly.
                    if (parent != null && "emulated".equals(parent.getName())) {
                        parent = parent.getParentFile();
                    }
                    if (parent != null) root = parent.getAbsolutePath();
                }
            } catch (Exception ignored) {
            }
        }
        return root;
    }

    public static String getMainDirectory(Context context) {
        // Empty string while no main folder is stored; callers treat "" as not chosen yet.
        return getString(context, KEY_MAIN_DIRECTORY, "");
    }

    public static void setMainDirectory(Context context, String path) {
        putString(context, KEY_MAIN_DIRECTORY, path);
    }

    public static String getKeyDirectory(Context context) {
        return getString(context, KEY_KEY_DIRECTORY, "");
    }

    public static void setKeyDirectory(Context context, String path) {
        putString(context, KEY_KEY_DIRECTORY, path);
    }

    public static boolean getActiveUsb(Context context) {
        return getBoolean(context, KEY_ACTIVE_USB, false);
    }

    public static void setActiveUSB(Context context, boolean active) {
        putBoolean(context, KEY_ACTIVE_USB, active);
    }

    public static void setJustDownload(Context context, boolean justDownload) {
        putBoolean(context, KEY_JUST_DOWNLOAD, justDownload);
    }

    // ---------------------------------------------------------------------------------------
    // player / karaoke options

    public static boolean getAutoNextSong(Context context) {
        // Default true, unlike most flags here: songs advance automatically until false is stored.
        return getBoolean(context, KEY_AUTO_NEXT_SONG, true);
    }

    public static void setAutoNextSong(Context context, boolean autoNext) {
        putBoolean(context, KEY_AUTO_NEXT_SONG, autoNext);
    }

    public static boolean getScoreEnable(Context context) {
        // Scoring stays off until setScoreEnable(true) is stored.
        return getBoolean(context, KEY_SCORE_ENABLE, false);
    }

    public static void setScoreEnable(Context context, boolean enable) {
        putBoolean(context, KEY_SCORE_ENABLE, enable);
    }

    public static boolean getScoreModeYoutube() {
        // Context-free: written to the file once any context is known, otherwise held only in
        // sMemory, which stops being read as soon as a file is reachable.
        return getStaticBoolean(KEY_SCORE_MODE_YOUTUBE, false);
    }

    public static void setScoreModeYoutube(boolean enable) {
        putStaticBoolean(KEY_SCORE_MODE_YOUTUBE, enable);
    }

    public static boolean getUseAssistantOffline(Context context) {
        return getBoolean(context, KEY_USE_ASSISTANT_OFFLINE, false);
    }

    public static void setUseAssistantOffline(Context context, boolean use) {
        putBoolean(context, KEY_USE_ASSISTANT_OFFLINE, use);
    }

    public static void setUseAssistantOnline(Context context, boolean use) {
        putBoolean(context, KEY_USE_ASSISTANT_ONLINE, use);
    }

    public static boolean isEnableL4(Context context) {
        return getBoolean(context, KEY_ENABLE_L4, false);
    }

    public static void setEnableL4(Context context, boolean enable) {
        putBoolean(context, KEY_ENABLE_L4, enable);
    }

    public static int getUpNext(Context context) {
        // DEFAULT_UP_NEXT while unset. A stored zero or negative number is returned as it is,
        // since there is no floor like the one in getTimeOutAut.
        return getInt(context, KEY_UP_NEXT, DEFAULT_UP_NEXT);
    }

    /** Stores the up-next size the update info of the server carries ("upnext"). */
    public static void setUpNext(Context context, int upNext) {
        putInt(context, KEY_UP_NEXT, upNext);
    }

    public static int getCountNextSong(Context context) {
        // Starts at 0 and changes only through setCountNextSong.
        return getInt(context, KEY_COUNT_NEXT_SONG, 0);
    }

    public static void setCountNextSong(Context context, int count) {
        putInt(context, KEY_COUNT_NEXT_SONG, count);
    }

    public static String getDuration(Context context) {
        // Kept as text, "0" while unset, so callers parse it themselves; setDuration stores any
        // string it is given.
        return getString(context, KEY_DURATION, "0");
    }

    public static void setDuration(Context context, String duration) {
        putString(context, KEY_DURATION, duration);
    }

    public static void setCurrentPosition(Context context, String position) {
        // The position is stored as text, the same way as the duration.
        putString(context, KEY_CURRENT_POSITION, position);
    }

    public static String getLip(Context context) {
        return getString(context, KEY_LIP, "");
    }

    public static boolean isEnableSearhOnline(Context context) {
        // Online search defaults to true, and the SoundCloud variant below does the same, so
        // search stays on until false is stored.
        return getBoolean(context, KEY_ENABLE_SEARCH_ONLINE, true);
    }

    public static void setEnableSearhOnline(Context context, boolean enable) {
        putBoolean(context, KEY_ENABLE_SEARCH_ONLINE, enable);
    }

    public static boolean isEnableSearhOnlineSoundClound(Context context) {
        return getBoolean(context, KEY_ENABLE_SEARCH_ONLINE_SOUNDCLOUD, true);
    }

    public static void setEnableSearhOnlineSoundClound(Context context, boolean enable) {
        putBoolean(context, KEY_ENABLE_SEARCH_ONLINE_SOUNDCLOUD, enable);
    }

    public static String getKeyYoutube(Context context) {
        // Empty string until a key is stored through the matching setter; the SoundCloud key below
        // works the same way.
        return getString(context, KEY_KEY_YOUTUBE, "");
    }

    public static String getKeySoundCloud(Context context) {
        return getString(context, KEY_KEY_SOUNDCLOUD, "");
    }

    public static void setKeyYoutube(Context context, String key) {
        putString(context, KEY_KEY_YOUTUBE, key);
    }

    public static void setKeySoundCloud(Context context, String key) {
        putString(context, KEY_KEY_SOUNDCLOUD, key);
    }

    // ---------------------------------------------------------------------------------------
    // hotspot / NAS

    public static boolean getEnableHotSpot(Context context) {
        // The hotspot stays off until setEnableHotSpot(true) is stored.
        return getBoolean(context, KEY_ENABLE_HOTSPOT, false);
    }

    public static void setEnableHotSpot(Context context, boolean enable) {
        putBoolean(context, KEY_ENABLE_HOTSPOT, enable);
    }

    public static String getNameHotspot(Context context) {
        // Empty while unset. This does not fall back to getBoxName, so callers must choose the
        // name themselves.
        return getString(context, KEY_NAME_HOTSPOT, "");
    }

    public static void setNameHotspot(Context context, String name) {
        putString(context, KEY_NAME_HOTSPOT, name);
    }

    public static String getPassHotspot(Context context) {
        // Returns DEFAULT_PASS_HOTSPOT while unset, so a hotspot can be configured before any
        // password is chosen.
        return getString(context, KEY_PASS_HOTSPOT, DEFAULT_PASS_HOTSPOT);
    }

    public static void setPassHotspot(Context context, String password) {
        // Stored as given; no length check is done here.
        putString(context, KEY_PASS_HOTSPOT, password);
    }

    public static boolean getEnableNas(Context context) {
        // NAS use stays off until enabled, and the NAS addresses below are empty strings while
        // unset.
        return getBoolean(context, KEY_ENABLE_NAS, false);
    }

    public static void setEnableNas(Context context, boolean enable) {
        putBoolean(context, KEY_ENABLE_NAS, enable);
    }

    public static String getIPNas(Context context) {
        return getString(context, KEY_IP_NAS, "");
    }

    public static void setIPNas(Context context, String ip) {
        putString(context, KEY_IP_NAS, ip);
    }

    public static String getIPYoutubeNas(Context context) {
        return getString(context, KEY_IP_YOUTUBE_NAS, "");
    }

    public static void setIPYoutubeNas(Context context, String ip) {
        putString(context, KEY_IP_YOUTUBE_NAS, ip);
    }

    /**
     * The SoundCloud files are served by the same NAS as the YouTube files, so without an own address
     * this is the YouTube NAS.
     */
    public static String getIPSoundCloudNas(Context context) {
        String ip = getString(context, KEY_IP_SOUNDCLOUD_NAS, "");
        // With no own address stored, or only blanks, the YouTube NAS address is returned instead;
        // if both are unset the result is an empty string.
        return isEmpty(ip) ? getIPYoutubeNas(context) : ip;
    }

    public static String getListIpNasSyrevio(Context context) {
        // Raw text as stored; nothing here splits it into separate addresses.
        return getString(context, KEY_LIST_IP_NAS_SYREVIO, "");
    }

    public static String getListIpNasYoutube(Context context) {
        return getString(context, KEY_LIST_IP_NAS_YOUTUBE, "");
    }

    public static List<String> getLstIP() {
        // A context-free key holding a JSON array string; the null default skips parsing when the
        // key is unset.
        String json = getStaticString(KEY_LST_IP, null);
        if (!isEmpty(json)) {
            try {
                // Gson turns ["a","b"] into a two-item list. Malformed text throws and is
                // swallowed, and JSON null gives a null list, so both end in the empty list below.
                List<String> list = new Gson().fromJson(json, new TypeToken<List<String>>() {}.getType());
                if (list != null) return list;
            } catch (Exception ignored) {
            }
        }
        // A fresh list on every call, so editing the result changes nothing stored; changes must
        // go back through setLstIP.
        return new ArrayList<>();
    }

    public static void setLstIP(List<String> list) {
        // null removes the key, after which getLstIP returns an empty list. An empty list is
        // stored as [] and also reads back empty.
        putStaticString(KEY_LST_IP, list == null ? null : new Gson().toJson(list));
    }

    public static boolean isShowHiddenSongFromNas(Context context) {
        // Hidden NAS songs stay hidden until true is stored.
        return getBoolean(context, KEY_SHOW_HIDDEN_SONG_FROM_NAS, false);
    }

    public static void setIsShowHiddenSongFromNas(Context context, boolean show) {
        putBoolean(context, KEY_SHOW_HIDDEN_SONG_FROM_NAS, show);
    }

    public static boolean getCheckKTVBoxAndNas(Context context) {
        // False while unset.
        return getBoolean(context, KEY_CHECK_KTV_BOX_AND_NAS, false);
    }

    public static void setCheckKTVBoxAndNas(Context context, boolean check) {
        putBoolean(context, KEY_CHECK_KTV_BOX_AND_NAS, check);
    }

    public static void setCheckSyncDBBoxAndNas(Context context, boolean check) {
        putBoolean(context, KEY_CHECK_SYNC_DB_BOX_AND_NAS, check);
    }

    public static String getVersionYtNas(Context context) {
        // Text, "0" while no NAS database version has been stored; setVersionYtNas keeps any
        // string as given.
        return getString(context, KEY_VERSION_YT_NAS, "0");
    }

    public static void setVersionYtNas(Context context, String version) {
        putString(context, KEY_VERSION_YT_NAS, version);
    }

    public static String getVersionSCNas(Context context) {
        // Same rule for the SoundCloud NAS version: text, "0" while unset.
        return getString(context, KEY_VERSION_SC_NAS, "0");
    }

    public static void setVersionSCNas(Context context, String version) {
        putString(context, KEY_VERSION_SC_NAS, version);
    }

    public static boolean getSoundCloudOfflineNasEnable(Context context) {
        // Offline SoundCloud from the NAS stays off until it is enabled.
        return getBoolean(context, KEY_SOUNDCLOUD_OFFLINE_NAS, false);
    }

    public static void setSoundCloudOfflineNasEnable(Context context, boolean enable) {
        putBoolean(context, KEY_SOUNDCLOUD_OFFLINE_NAS, enable);
    }

    // ---------------------------------------------------------------------------------------
    // account / KTV / sync

    public static String getToken(Context context) {
        // Empty string while no token is stored.
        return getString(context, KEY_TOKEN, "");
    }

    public static void setToken(Context context, String token) {
        putString(context, KEY_TOKEN, token);
    }

    /** Seconds between token refreshes; never below 1 (it is a timer period). */
    public static long getTimeOutAut(Context context) {
        // A zero or negative period cannot drive a timer, so both are replaced: a stored 0 or -5
        // gives DEFAULT_TIME_OUT_AUT (3600), and so does an unset key.
        long timeout = getLong(context, KEY_TIME_OUT_AUT, DEFAULT_TIME_OUT_AUT);
        return timeout > 0 ? timeout : DEFAULT_TIME_OUT_AUT;
    }

    public static void setTimeOutAut(Context context, long timeout) {
        // Stored as a long and read through getLong. The floor is applied only on read, so a
        // stored 0 stays in the file.
        putLong(context, KEY_TIME_OUT_AUT, timeout);
    }

    public static String getKtvId(Context context) {
        // Empty while the box belongs to no KTV. logoutAutoSyncMode writes "" rather than removing
        // the key, and both cases read the same here.
        return getString(context, KEY_KTV_ID, "");
    }

    public static void setKtvId(Context context, String ktvId) {
        putString(context, KEY_KTV_ID, ktvId);
    }

    public static String getIntroductID(Context context) {
        // Empty while unset. saveDeviceInformation may also store an empty value, which reads the
        // same.
        return getString(context, KEY_INTRODUCT_ID, "");
    }

    public static boolean getKam(Context context) {
        // The KAM flag, the sync flag and the numbers below are set by saveDeviceInformation and
        // removed by logoutAutoSyncMode, after which their defaults (false, false, 0) return.
        return getBoolean(context, KEY_KAM, false);
    }

    public static boolean getAllowSync(Context context) {
        return getBoolean(context, KEY_ALLOW_SYNC, false);
    }

    public static String getCityCode(Context context) {
        // Stored as text through String.valueOf, so a numeric city code comes back as its digits;
        // empty after logoutAutoSyncMode.
        return getString(context, KEY_CITY_CODE, "");
    }

    public static int getLoopTime(Context context) {
        return getInt(context, KEY_LOOP_TIME, 0);
    }

    public static int getDeltaAds(Context context) {
        return getInt(context, KEY_DELTA_ADS, 0);
    }

    public static int getDeltaVideo(Context context) {
        return getInt(context, KEY_DELTA_VIDEO, 0);
    }

    public static boolean getMasterBox(Context context) {
        // False while unset; logoutAutoSyncMode forces it back to false.
        return getBoolean(context, KEY_MASTER_BOX, false);
    }

    public static void setMasterBox(Context context, boolean master) {
        putBoolean(context, KEY_MASTER_BOX, master);
    }

    /** Keeps what the KTV registry says about this box. */
    public static void saveDeviceInformation(Context context, DeviceInfoObject object) {
        // A null object or an unreachable file leaves every stored value unchanged.
        if (object == null) return;
        SharedPreferences sp = prefs(context);
        if (sp == null) return;
        SharedPreferences.Editor editor = sp.edit();
        // The id and the label replace the stored values only when non-blank, so a record lacking
        // them keeps the previous KTV id and box name. introductId is written whenever it is
        // non-null, even when empty.
        if (!isEmpty(object.getKtvId())) editor.putString(KEY_KTV_ID, object.getKtvId());
        if (object.getIntroductId() != null) editor.putString(KEY_INTRODUCT_ID, object.getIntroductId());
        if (!isEmpty(object.label)) editor.putString(KEY_BOX_NAME, object.label);
        // These values are always overwritten, whatever the record holds.
        editor.putBoolean(KEY_ALLOW_SYNC, object.isAutoUpdate());
        editor.putBoolean(KEY_KAM, object.isInKAM());
        editor.putString(KEY_CITY_CODE, String.valueOf(object.getCityCode()));
        editor.putInt(KEY_LOOP_TIME, object.getLoopTime());
        editor.putInt(KEY_DELTA_ADS, object.getDeltaAds());
        editor.putInt(KEY_DELTA_VIDEO, object.getDeltaVideos());
        // All keys go through one editor and one apply(), so readers see the whole update at once,
        // never half of it.
        editor.apply();
    }

    /** Leaves the KTV: forgets its id and everything the KTV registry said about this box. */
    public static void logoutAutoSyncMode(Context context) {
        SharedPreferences sp = prefs(context);
        if (sp == null) return;
        // One editor makes every change: the KTV id becomes "", the registry values are removed so
        // their getters return defaults, and the master flag is set to false. The box name stored
        // from the registry label stays in place.
        sp.edit()
                .putString(KEY_KTV_ID, "")
                .remove(KEY_INTRODUCT_ID)
                .remove(KEY_ALLOW_SYNC)
                .remove(KEY_KAM)
                .remove(KEY_CITY_CODE)
                .remove(KEY_LOOP_TIME)
                .remove(KEY_DELTA_ADS)
                .remove(KEY_DELTA_VIDEO)
                .putBoolean(KEY_MASTER_BOX, false)
                .apply();
    }

    public static String getEmail(Context context) {
        // The profile values are empty strings while no user is logged in; onLogout removes all
        // three together.
        return getString(context, KEY_EMAIL, "");
    }

    public static String getName(Context context) {
        return getString(context, KEY_NAME, "");
    }

    public static void setEmail(Context context, String email) {
        putString(context, KEY_EMAIL, email);
    }

    public static void setName(Context context, String name) {
        putString(context, KEY_NAME, name);
    }

    public static String getAvatar(Context context) {
        return getString(context, KEY_AVATAR, "");
    }

    public static void setAvatar(Context context, String avatar) {
        putString(context, KEY_AVATAR, avatar);
    }

    /** Forgets the user that logged in on this box. */
    public static void onLogout(Context context) {
        SharedPreferences sp = prefs(context);
        if (sp == null) return;
        // Removes the three profile keys in one edit; the token and the KTV values stay stored.
        sp.edit().remove(KEY_EMAIL).remove(KEY_NAME).remove(KEY_AVATAR).apply();
    }

    // ---------------------------------------------------------------------------------------
    // server settings (settings2 / getsetting2 / getprelink)

    public static boolean getAllowYoutube(Context context) {
        // The server feature flags from here on default to false, so a box that never received
        // settings keeps YouTube, SoundCloud, ads and gifts off.
        return getBoolean(context, KEY_ALLOW_YOUTUBE, false);
    }

    public static void setAllowYoutube(Context context, boolean allow) {
        putBoolean(context, KEY_ALLOW_YOUTUBE, allow);
    }

    public static boolean getAllowSoundCloud(Context context) {
        return getBoolean(context, KEY_ALLOW_SOUNDCLOUD, false);
    }

    public static void setAllowSoundCloud(Context context, boolean allow) {
        putBoolean(context, KEY_ALLOW_SOUNDCLOUD, allow);
    }

    public static boolean getAllowAds(Context context) {
        return getBoolean(context, KEY_ALLOW_ADS, false);
    }

    public static void setAllowAds(Context context, boolean allow) {
        putBoolean(context, KEY_ALLOW_ADS, allow);
    }

    public static boolean getEnableGift(Context context) {
        return getBoolean(context, KEY_ENABLE_GIFT, false);
    }

    public static void setEnableGift(Context context, boolean enable) {
        putBoolean(context, KEY_ENABLE_GIFT, enable);
    }

    /** Whether the song banner ad is shown (the "ads_banner" enable flag of the server). */
    public static boolean getIsShowBanner(Context context) {
        // Reads enable_ads_banner, the key setEnableAdsBanner writes, although the method names
        // differ.
        return getBoolean(context, KEY_IS_SHOW_BANNER, false);
    }

    public static void setEnableAdsBanner(Context context, boolean enable) {
        putBoolean(context, KEY_IS_SHOW_BANNER, enable);
    }

    /** Whether the KTV banner ad is shown (the "ads_ktv_banner" enable flag of the server). */
    public static boolean getEnableAdsBannerKtv(Context context) {
        return getBoolean(context, KEY_ENABLE_ADS_BANNER_KTV, false);
    }

    public static void setEnableAdsBannerKtv(Context context, boolean enable) {
        putBoolean(context, KEY_ENABLE_ADS_BANNER_KTV, enable);
    }

    /** Whether the idle rotation asks for and shows its pages. */
    public static boolean getEnableAdsIdle(Context context) {
        return getBoolean(context, KEY_ENABLE_ADS_IDLE, false);
    }

    public static void setEnableAdsIdle(Context context, boolean enable) {
        putBoolean(context, KEY_ENABLE_ADS_IDLE, enable);
    }

    public static void setEnableAdsSongSoundCloud(Context context, boolean enable) {
        // This flag and the two durations below are stored exactly as given, with no range check.
        putBoolean(context, KEY_ENABLE_ADS_SONG_SOUNDCLOUD, enable);
    }

    public static void setDurationAdsIdle(Context context, int duration) {
        putInt(context, KEY_DURATION_ADS_IDLE, duration);
    }

    public static void setDurationAdsSoundCloud(Context context, int duration) {
        putInt(context, KEY_DURATION_ADS_SOUNDCLOUD, duration);
    }

    public static String getSecondAdsBannerKtv(Context context) {
        // Seconds as text, "0" while unset; the song banner value below follows the same rule.
        return getString(context, KEY_SECOND_ADS_BANNER_KTV, "0");
    }

    public static void setSecondAdsBannerKtv(Context context, String second) {
        putString(context, KEY_SECOND_ADS_BANNER_KTV, second);
    }

    public static String getSecondSongBanner(Context context) {
        return getString(context, KEY_SECOND_SONG_BANNER, "0");
    }

    public static void setSecondSongBanner(Context context, String second) {
        putString(context, KEY_SECOND_SONG_BANNER, second);
    }

    /** Volume of the video ads, 0-100. */
    public static String getVolumeAds(Context context) {
        // Text, "100" while unset. There is no range check, so a stored value outside 0-100 is
        // returned as it is.
        return getString(context, KEY_VOLUME_ADS, "100");
    }

    public static void setVolumeAds(Context context, String volume) {
        putString(context, KEY_VOLUME_ADS, volume);
    }

    public static void setTimeSpeedComplete(Context context, int speed) {
        // The three speed values are stored as plain ints, with no check of their order against
        // each other.
        putInt(context, KEY_TIME_SPEED_COMPLETE, speed);
    }

    public static void setTimeSpeedMinimum(Context context, int speed) {
        putInt(context, KEY_TIME_SPEED_MINIMUM, speed);
    }

    public static void setTimeSpeedPossibly(Context context, int speed) {
        putInt(context, KEY_TIME_SPEED_POSSIBLY, speed);
    }

    public static void setEnableUpdateApk(Context context, boolean enable) {
        putBoolean(context, KEY_ENABLE_UPDATE_APK, enable);
    }

    public static void setAllowDateUpdateApk(Context context, String date) {
        // The date and the time are stored as the server's text, unparsed, so any format passes
        // through unchanged.
        putString(context, KEY_ALLOW_DATE_UPDATE_APK, date);
    }

    public static void setAllowTimeUpdateApk(Context context, String time) {
        putString(context, KEY_ALLOW_TIME_UPDATE_APK, time);
    }

    public static boolean getEnableGetLinkStreamYoutube(Context context) {
        // The YouTube source flags below all read false until the server settings store true.
        return getBoolean(context, KEY_ENABLE_GET_LINK_STREAM_YOUTUBE, false);
    }

    public static void setEnableGetLinkStreamYoutube(Context context, boolean enable) {
        putBoolean(context, KEY_ENABLE_GET_LINK_STREAM_YOUTUBE, enable);
    }

    public static boolean getEnableServerSyrevioYoutube(Context context) {
        return getBoolean(context, KEY_ENABLE_SERVER_SYREVIO_YOUTUBE, false);
    }

    public static void setEnableServerSyrevioYoutube(Context context, boolean enable) {
        putBoolean(context, KEY_ENABLE_SERVER_SYREVIO_YOUTUBE, enable);
    }

    public static boolean getEnableYoutubeNas(Context context) {
        return getBoolean(context, KEY_ENABLE_YOUTUBE_NAS, false);
    }

    public static void setEnableYoutubeNas(Context context, boolean enable) {
        putBoolean(context, KEY_ENABLE_YOUTUBE_NAS, enable);
    }

    public static void setEnableIfameYoutube(Context context, boolean enable) {
        putBoolean(context, KEY_ENABLE_IFRAME_YOUTUBE, enable);
    }

    public static void setEnableHDDYoutube(Context context, String hdd) {
        // Stored as text, not as a boolean, so this key must be read with a string getter; the
        // space value below is text as well.
        putString(context, KEY_ENABLE_HDD_YOUTUBE, hdd);
    }

    public static void setSpacehddYoutube(Context context, String space) {
        putString(context, KEY_SPACE_HDD_YOUTUBE, space);
    }

    public static void setShowYoutubeApp(Context context, boolean show) {
        putBoolean(context, KEY_SHOW_YOUTUBE_APP, show);
    }

    public static void setIsYoutubePlayerDevice(Context context, boolean playerDevice) {
        putBoolean(context, KEY_YOUTUBE_PLAYER_DEVICE, playerDevice);
    }

    /** Longest song (seconds, as sent by the server) played at the higher YouTube quality. */
    public static String getMaxDurationSong(Context context) {
        // A null default and isEmpty give "0" for unset or blank values.
        String duration = getString(context, KEY_MAX_DURATION_SONG, null);
        if (isEmpty(duration)) return "0";
        try {
            // Parsed only to validate, and the trimmed text is returned: " 600 " gives "600",
            // while "10m" or a number beyond the long range gives "0".
            Long.parseLong(duration.trim());
            return duration.trim();
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    public static void setMaxDurationSong(Context context, String duration) {
        putString(context, KEY_MAX_DURATION_SONG, duration);
    }

    public static String getSafeSearch(Context context) {
        return getString(context, KEY_SAFE_SEARCH, "");
    }

    public static void setSafeSearch(Context context, String safeSearch) {
        putString(context, KEY_SAFE_SEARCH, safeSearch);
    }

    public static String getOptionSearch(Context context) {
        // Empty string while the server has sent no search option.
        return getString(context, KEY_OPTION_SEARCH, "");
    }

    public static void setOptionSearch(Context context, String option) {
        putString(context, KEY_OPTION_SEARCH, option);
    }

    public static String getLinkNewpipeApp(Context context) {
        // The link and version of the player app are empty until stored, and both are kept as
        // text.
        return getString(context, KEY_LINK_NEWPIPE_APP, "");
    }

    public static void setLinkNewpipeApp(Context context, String link) {
        putString(context, KEY_LINK_NEWPIPE_APP, link);
    }

    public static String getVersionNewpipeApp(Context context) {
        return getString(context, KEY_VERSION_NEWPIPE_APP, "");
    }

    public static void setVersionNewpipeApp(Context context, String version) {
        putString(context, KEY_VERSION_NEWPIPE_APP, version);
    }

    public static String getVersionNewpipeCurrent(Context context) {
        String version = getString(context, KEY_VERSION_NEWPIPE_CURRENT, "");
        // Callers always get a non-null string.
        return version == null ? "" : version;
    }

    // context-free server values

    /** "0" .. n seconds to wait before a YouTube link is looked up; always a number. */
    public static String getTimeOutYoutube() {
        // The "0" default also covers a key stored with a non-string type.
        String timeout = getStaticString(KEY_TIME_OUT_YOUTUBE, "0");
        if (isEmpty(timeout)) return "0";
        try {
            // Parsed as an int only to validate: " 15 " gives "15", "abc" gives "0", and
            // 3000000000, beyond the int range, also gives "0".
            Integer.parseInt(timeout.trim());
            return timeout.trim();
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    public static void setTimeOutYoutube(String timeout) {
        // null removes the key, so the next read gives "0".
        putStaticString(KEY_TIME_OUT_YOUTUBE, timeout);
    }

    public static boolean isEnableSS() {
        // Context-free flags from here on: written to the file once a context is known, otherwise
        // held in sMemory, and false while unset.
        return getStaticBoolean(KEY_ENABLE_SS, false);
    }

    public static void setEnableSS(boolean enable) {
        putStaticBoolean(KEY_ENABLE_SS, enable);
    }

    public static void setEnableNano(boolean enable) {
        putStaticBoolean(KEY_ENABLE_NANO, enable);
    }

    public static void setEnableParseHtml(boolean enable) {
        putStaticBoolean(KEY_ENABLE_PARSE_HTML, enable);
    }

    public static boolean isYoutubeServer() {
        return getStaticBoolean(KEY_YOUTUBE_SERVER, false);
    }

    public static void setEnableYoutubeServer(boolean enable) {
        putStaticBoolean(KEY_YOUTUBE_SERVER, enable);
    }

    public static String getIpYoutubeServer() {
        // Empty while unset; the text is returned as stored.
        return getStaticString(KEY_IP_YOUTUBE_SERVER, "");
    }

    public static void setIpYoutubeServer(String ip) {
        putStaticString(KEY_IP_YOUTUBE_SERVER, ip);
    }

    public static boolean isYoutubeCdn() {
        return getStaticBoolean(KEY_YOUTUBE_CDN, false);
    }

    public static void setIsYoutubeCdn(boolean enable) {
        putStaticBoolean(KEY_YOUTUBE_CDN, enable);
    }

    public static String getYoutubeSS() {
        return getStaticString(KEY_YOUTUBE_SS, "");
    }

    public static void setYoutubeSS(String domain) {
        putStaticString(KEY_YOUTUBE_SS, domain);
    }

    /** 0 lowest, 1 standard (480..720), 2 high (720..1080), 3 full (1080..1440). */
    public static int getQualityYT() {
        // 1 while unset; a stored value outside 0-3 is returned unchanged.
        return getStaticInt(KEY_QUALITY_YT, 1);
    }

    /** CDN base of the KTV song videos (the song id and ".mp4" are appended). */
    public static String getPreLink() {
        // Empty while unset, so a caller must check it before appending a song id.
        return getStaticString(KEY_PRE_LINK, "");
    }

    public static void setPreLink(String preLink) {
        putStaticString(KEY_PRE_LINK, preLink);
    }

    public static String getDomainImage() {
        return getStaticString(KEY_DOMAIN_IMAGE, "");
    }

    public static void setDomainImage(String domain) {
        putStaticString(KEY_DOMAIN_IMAGE, domain);
    }

    public static String getNtpServer() {
        return getStaticString(KEY_NTP_SERVER, "");
    }

    public static void setNtpServer(String server) {
        putStaticString(KEY_NTP_SERVER, server);
    }

    public static String getSyrevioIdleAPI() {
        return getStaticString(KEY_SYREVIO_IDLE_API, "");
    }

    public static void setSyrevioIdleAPI(String api) {
        putStaticString(KEY_SYREVIO_IDLE_API, api);
    }

    /** Order of the idle-screen ad sources (e.g. "syrevio_aff"), as sent in the prelink. */
    public static void saveRotations(List<String> rotations) {
        // Stored as a JSON array string. null removes the key, after which getRotations returns an
        // empty list.
        putStaticString(KEY_ROTATIONS, rotations == null ? null : new Gson().toJson(rotations));
    }

    public static List<String> getRotations() {
        // Same decoding as getLstIP: an unset key, bad JSON or JSON null gives a new empty list.
        // The result is a copy, so the stored order changes only through saveRotations.
        String json = getStaticString(KEY_ROTATIONS, null);
        if (!isEmpty(json)) {
            try {
                List<String> list = new Gson().fromJson(json, new TypeToken<List<String>>() {}.getType());
                if (list != null) return list;
            } catch (Exception ignored) {
            }
        }
        return new ArrayList<>();
    }

    public static void setSyrevioRandomLink(String link) {
        putStaticString(KEY_SYREVIO_RANDOM_LINK, link);
    }

    public static String getSyrevioRandomLink() {
        return getStaticString(KEY_SYREVIO_RANDOM_LINK, "");
    }

    public static int getSizeVideoKtv() {
        // 0 while unset; setSizeVideoKtv stores it as an int.
        return getStaticInt(KEY_SIZE_VIDEO_KTV, 0);
    }

    public static void setSizeVideoKtv(int size) {
        putStaticInt(KEY_SIZE_VIDEO_KTV, size);
    }

    public static long getTimeUpdateVideoKtvAds() {
        // Written by putStaticLong, so it reads back as a Long; 0 while unset.
        return getStaticLong(KEY_TIME_UPDATE_VIDEO_KTV_ADS, 0L);
    }

    public static void setTimeUpdateVideoKtvAds(long time) {
        putStaticLong(KEY_TIME_UPDATE_VIDEO_KTV_ADS, time);
    }

    // ---------------------------------------------------------------------------------------
    // services

    @SuppressWarnings("deprecation")
    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        // Null arguments answer false without querying the system.
        if (serviceClass == null || context == null) return false;
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager == null) return false;
            // Integer.MAX_VALUE asks for as many running services as the system reports.
            List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
            if (services == null) return false;
            for (ActivityManager.RunningServiceInfo service : services) {
                // Compares the fully qualified class name only, not the package of the component,
                // so any running service with that class name counts.
                if (service.service != null && serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when no entry matched or when the lookup threw; both read as not running.
        return false;
    }
}
