/*
 * Shared constants for the sync app, used by referencing or implementing this interface: intent
 * action names, JSON and query-string keys, URL pieces and the settings of the auto-synced folder.
 * Every field declared in an interface is implicitly public, static and final, so these names need
 * no instance and no call order, and those holding compile-time constants are copied into each
 * class that reads them.
 */
package com.quanerix.syncthingandroid.constanst;

public interface ISyncSyrevioConstanst {

    /**
     * Since this is a compile-time constant, its value is inlined where it is read, so changing it
     * takes effect only after recompiling every class that uses it.
     */
    public static final boolean DEBUG_MODE = true;


    public static final String AND = "&";
    public static final String URL_KTV_END_POINT = "http://api.vendor.example/pxo/KTV";
    /**
     * Text of the message seen when a host name cannot be resolved; matching an exception against
     * it works only while that wording stays exactly the same.
     */
    public static final String VALUES_ERROR_MESSAGE_ETHERNET = "No address associated with hostname";

    public static final String SPLITER = "/";

    public static final String KEY_ACTION = "action";
    public static final String KEY_DATA = "data";
    public static final String KEY_LABEL = "label";
    public static final String KEY_NAS_ID = "nas_id";

    // Folder
    public static final String FOLDER_LABEL = "auto_sync";
    public static final String DYNAMIC = "dynamic";
    /**
     * Template for String.format. For example, String.format(FOLDER_ID, "abc") gives
     * "AppSyrevioSyncFolderID(abc)".
     */
    public static final String FOLDER_ID = "AppSyrevioSyncFolderID(%1$s)";
    /**
     * The concatenation is folded at compile time into one path ending in "/auto_sync". That
     * suffix is written out literally rather than taken from FOLDER_LABEL, so editing FOLDER_LABEL
     * leaves this path unchanged.
     */
    public final static String FOLDER_PATH = "/mnt/usb_storage/USB_DISK1/0030/" + "auto_sync";

    //intent sync
    public static final String ACTION_SYNCTHING = "com.syvitro.sync.service.SyncthingService.ACTION_SYNC";

    public static final String ACTION_RESTART = "com.quanerix.syncthingandroid.service.SyncthingService.RESTART";
    public static final String ACTION_OBSERVER = "com.quanerix.syncthingandroid.service.SyncthingService.FILE_OBSERVER";
    public static final String ACTION_INTRODUCT_ID = "com.syvitro.sync.service.SyncthingService.ACTION_INTRODUCT_ID";
    public static final String ACTION_SHUTDOWN = "com.syvitro.sync.service.SyncthingService.ACTION_SHUTDOWN";
    public static final String ACTION_RESET = "com.syvitro.sync.service.SyncthingService.RESET";
    public static final int RESCAN_INTERVALS_DAY = 3;
    /**
     * Folder rescan interval in seconds: 3 days × 24 × 60 × 60 = 259200.
     */
    public static final int RESCAN_INTERVALS_TIME = RESCAN_INTERVALS_DAY * 24 * 60 * 60;


    public static final String LOCALHOST = "localhost";


    public static final String SIGN_EQUAL = "=";
    public static final String SIGN_QUESTION = "?";
    public static final String SIGN_SYREVIO_2016 = "_SIGN_SALT_PLACEHOLDER";
    public static final String SIGN_SHIFT = "_";


    public static final String KEY_EVENT = "event";
    public static final String KEY_SIGN = "sign";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_DEVICE = "devices";
    public static final String KEY_SETTINGS = "settings";
    public static final String KEY_TIME = "time";
    public static final String KEY_KTV_NAME = "KTVName";
    public static final String KEY_CONFIRM = "isConfirm";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_OWNER = "owner";
    public static final String KEY_SETTING_KTV_ID = "SettingKeyKtvId";
    public static final String KEY_KTV_ID = "KTVId";
    public static final String KEY_IN_ADS = "isInAds";
    public static final String KEY_KAM = "isInKAM";
    public static final String KEY_LOOP_TIME = "loopTime";
    public static final String KEY_DEVICE_ID = "deviceId";
    public static final String KEY_DELTA_VIDEO = "deltaVideo";
    public static final String KEY_AUTO_UPDATE = "isAutoUpdate";
    public static final String KEY_INTRODUCE_ID = "introductId";
    public static final String KEY_END_TIME = "endTime";
    public static final String KEY_ERROR = "error";
    public static final String KEY_NAME = "name";
    public static final String KEY_CREATE_BY = "createBy";
    public static final String KEY_CREATE_BYTE = "createBy";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_CITY = "city";
    public static final String KEY_CITY_CODE = "cityCode";


    /**
     * Each REGION_ fragment ends in "?" or "=", so a parameter or its value can be appended
     * straight after it, with AND placed between parameters.
     */
    public static final String REGION_DEVICE = "device?";
    public static final String REGION_ADD_DEVICE = "addDevice?";
    public static final String REGION_Q = "q=";
    public static final String REGION_LIMITS = "limit=";
    public static final String REGION_OFFSET = "offset=";
    public static final String REGION_PAGE = "linked_partitioning=";

    public static final String REGION_GET_DEVICE = "v2/getDevices?";

    /**
     * Ends at "client_id=", so the client id is concatenated directly onto this string.
     */
    public static final String API_SOUNDCLOUD = "http://api.soundcloud.com/tracks?client_id=";

}
