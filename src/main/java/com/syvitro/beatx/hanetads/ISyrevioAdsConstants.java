/*
 * Constants implemented by the ad classes so they can use the names unqualified: the server root,
 * the function path segments, reply keys, local folder and file names, and the VAST tag names read
 * while parsing.
 */
package com.syvitro.beatx.hanetads;

/**
 * Names shared by the Syrevio ad classes: the ad server, the ad functions, the JSON keys of its
 * replies and the local ad storage.
 */
public interface ISyrevioAdsConstants {

    String ADS_API_ROOT = "https://api-ads.vendor.example/api/v1/";

    // ad functions: the path segment of ad/<function>, including its "?"
    String FUNCTION_PREROLL = "preroll?";
    String FUNCTION_SCORE = "score?";
    String FUNCTION_IDLE = "idle?";

    // kinds passed to SyrevioAdsXmlParsingUtils.parseStringLinkMediaObject
    String KIND_PRE_ROLL = "pre";
    String KIND_ADS = "ads";

    // reply keys
    String KEY_ERROR = "error";
    String KEY_MESSAGE = "message";
    String KEY_DATA = "data";
    String KEY_SONG_CODE = "songcode";
    String KEY_DELIVERY_ID = "deliveryId";
    String KEY_AD_ID = "adid";
    String KEY_AD_URL = "adurl";
    String KEY_AD_FORMAT = "adformat";
    String KEY_TIME_RANGE = "timerange";

    // local storage
    String FOLDER_ADS = "syrevio_ads";
    String FOLDER_TEMP = "temp";
    String FILE_CONFIRM_ADS = "confirmads.dat";
    String EXTENSION_MEDIA = ".mp4";

    // VAST
    String VAST_MEDIA_FILES = "MediaFiles";
    String VAST_MEDIA_FILE = "MediaFile";
    String VAST_WRAPPER = "Wrapper";
    String VAST_AD_TAG_URI = "VASTAdTagURI";
    String VIDEO_MP4 = "video/mp4";
}
