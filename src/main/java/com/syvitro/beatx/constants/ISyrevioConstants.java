/*
 * Holds app-wide constants, many of them parallel arrays read with a shared index. The three
 * language arrays line up entry by entry, as do the three settings arrays and the two default-app
 * arrays. Adding or removing an entry in one array of a group means doing the same at the same
 * position in the others.
 */
package com.syvitro.beatx.constants;

import com.syvitro.beatx.R;

import java.util.Arrays;
import java.util.List;

public interface ISyrevioConstants {

    // Wifi security types ========================================
    enum PskType {UNKNOWN, WPA, WPA2, WPA_WPA2}

    // Languages ==================================================
    String[] COUNTRY_CODES = {"US", "VN", "CN", "HK_Hans", "TW", "HK_Hant", "KR", "JP"};

    /**
     * Same order and length (8) as COUNTRY_CODES: index 3 pairs "HK_Hans" there with "ZH_HK_Hans"
     * here and with "cmn-Hans-HK" in the next array.
     */
    String[] LANGUAGE_CODES = {"EN", "VI", "ZH_CN", "ZH_HK_Hans", "ZH_TW", "ZH_HK_Hant", "KO", "JA"};

    String[] EXTRA_LANGUAGE_CODES_NORMAL = {"en-US", "vi-VN", "cmn-Hans-CN", "cmn-Hans-HK", "cmn-Hant-TW", "yue-Hant-HK", "ko-KR", "ja-JP"};

    // Wifi =======================================================
    int[] WIFI_RES = {R.drawable.ic_wifi_state4, R.drawable.ic_wifi_state3, R.drawable.ic_wifi_state2, R.drawable.ic_wifi_state1};
    /**
     * Same four-entry order as WIFI_RES, running from the 4 drawable down to the 1 drawable, so
     * one index picks the small and the big icon together.
     */
    int[] WIFI_RES_BIG = {R.drawable.ic_wifi_connect4, R.drawable.ic_wifi_connect3, R.drawable.ic_wifi_connect2, R.drawable.ic_wifi_connect1};

    // Help images resource =======================================
    int[] HELP_IMAGES_RESOURCE = {
            R.drawable.help1, R.drawable.help2,
            R.drawable.help3, R.drawable.help4,
            R.drawable.help5, R.drawable.help6,
            R.drawable.help7, R.drawable.help8,
            R.drawable.help9, R.drawable.help10,
            R.drawable.help11, R.drawable.help12,
            R.drawable.help13};

    // Btn settings resource group ================================
    int[] RES_SETTINGS_IDS = {32, 34, 36, 41, 40};
    /**
     * Index-aligned with RES_SETTINGS_IDS and RES_SETTINGS_TEXT_VIEW; for example id 32 goes with
     * ic_setting and title_settings, and id 40 goes with ic_help_small and title_help.
     */
    int[] RES_SETTINGS_ICONS = {R.drawable.ic_setting, R.drawable.ic_appmanager, R.drawable.ic_connection, R.drawable.ic_stand_by, R.drawable.ic_help_small};
    int[] RES_SETTINGS_TEXT_VIEW = {R.string.title_settings, R.string.title_app_manager, R.string.title_connection, R.string.title_power, R.string.title_help};

    // Default third-party apps ===================================
    String[] DEFAULT_PACKAGE_NAMES = {"com.android.vending", "com.google.android.youtube.tv", "com.android.chrome", "net.fptplay.ottbox", "com.zing.tv.androidtv2"};
    /**
     * One drawable per package name in DEFAULT_PACKAGE_NAMES, matched by index.
     */
    int[] DEFAULT_RESOURCES = {R.drawable.google_play, R.drawable.youtube, R.drawable.chrome, R.drawable.fptplay, R.drawable.zingtv};

    // Newest songs / singers query keys ==========================
    List QUERY_NEWEST_SONGS = Arrays.asList(String.valueOf(-1));
    /**
     * Each is a fixed-size raw List holding one string, "-1" or "-2", so calling add on it throws
     * UnsupportedOperationException.
     */
    List QUERY_NEWEST_SINGERS = Arrays.asList(String.valueOf(-2));

    // Supported files
    String[] LIST_TYPE_VIDEO_FILES = {".mpeg2", ".avi", ".mp4", ".mpg", ".mkv"};
    /**
     * Extensions include the leading dot and are lower case.
     */
    String[] LIST_TYPE_AUDIO_FILES = {".mp3", ".wav", ".flac", ".ogg"};

    String[] LIST_PREFIX_LICENSE = {"px", "bx", "ps", "ss", "bs"};

    // EditDeviceNameActivity "t" values (131 is the NAS IP)
    int TYPE_EDIT_BOX_NAME = 104;
    int TYPE_EDIT_PASS_HOTSPOT = 103;
}
