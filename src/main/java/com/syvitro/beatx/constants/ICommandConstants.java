/*
 * Integer codes for commands, player types, error results and update states, grouped under comment
 * headings. Values repeat across groups: 11 is both COMMAND_CONNECT_BOX and COMMAND_KTV_ASSISTANT,
 * and 1 is COMMAND_SYNC_DATA, COMMAND_KTV_CHECK_DATA and COMMAND_KTV_SETTING_CHANGE_BOX_NAME. A
 * bare number therefore names a command only together with the group it is read in.
 */
package com.syvitro.beatx.constants;

public interface ICommandConstants {
    /**
     * Error results are negative, and no COMMAND_ code here is negative. ERROR_LOADING shares -1
     * with TYPE_OFF and UPDATE_APK_ERROR, and ERROR_SELECTED shares -3 with UPDATE_APK_IS_GUI.
     */
    int ERROR_LOADING = -1;
    int ERROR_NO_DATA = -2;
    int ERROR_SELECTED = -3;
    int ERROR_LIMITED = -4;
    int ERROR_KTV = -5;
    /**
     * On and off are 1 and -1 rather than 1 and 0, so zero matches neither state.
     */
    int TYPE_ON = 1;
    int TYPE_OFF = -1;

    /**
     * Player types run from 0 to 4 with no gaps.
     */
    int TYPE_PLAY_VIDEO_SYREVIO = 0;
    int TYPE_PLAY_VIDEO_EXOPLAYER = 1;
    int TYPE_PLAY_VIDEO_YOUTUBEPLAYER = 2;
    int TYPE_PLAY_VIDEO_WEB_YOUTUBER = 3;
    int TYPE_PLAY_VIDEO_SOUNDCLOUD = 4;

    int COMMAND_CHECK_SYNCHONIZE_DB = 2;
    int COMMAND_SYNC_DATA = 1;
    int COMMAND_CONNECT_BOX = 11;
    int COMMAND_INSERT_SONG = 4;
    int COMMAND_DELETE_SONG = 7;
    int COMMAND_DELETE_ALL_SONG = 8;
    int COMMAND_DOWNLOAD_SONG = 5;
    int COMMAND_STATE_SELECTED_SONG = 6;
    int COMMAND_SELECT_SONG = 3;
    int COMMAND_DURATION_MEDIA = 50;
    //Assistant
    int COMMAND_KTV_ASSISTANT = 11;
    int COMMAND_KTV_ASSISTANT_START_PAIR = 20;//ACTIVE PAIRING
    int COMMAND_KTV_ASSISTANT_REMOVE_PAIR = 21;
    int COMMAND_KTV_ASSISTANT_REMOVE_ALL_PAIR = 22;
    int COMMAND_KTV_ASSISTANT_LIST_MAC_CONNECT = 23;
    int COMMAND_YOUTUBE_PLAYER = 24;
    int COMMAND_BACK_FILE = 25;
    //KTV
    int COMMAND_KTV = 30;
    /**
     * These sub-codes restart at 1 under the KTV heading, where COMMAND_KTV is 30, so they overlap
     * top-level codes such as COMMAND_SYNC_DATA and COMMAND_CHECK_SYNCHONIZE_DB.
     */
    int COMMAND_KTV_CHECK_DATA = 1;
    int COMMAND_KTV_CONFIRM_DATA = 2;
    int COMMAND_KTV_UPDATE_DATA = 3;
    int COMMAND_KTV_ADD = 198;
    int COMMAND_KTV_REMOVE = 199;
    int COMMAND_KTV_IMPORT_SONG = 12;
    int COMMAND_KTV_SEARCH_L4 = 13;
    int COMMAND_KTV_REFRESH_DATA = 14;
    int COMMAND_KTV_SEARCH_L4_SERVER = 15;
    int COMMAND_KTV_SEARCH_YOUTUBE = 17;
    int COMMAND_KTV_SEARCH_SOUNDCLOUND = 18;
    int COMMAND_LOAD_PATH_USB = 19;
    int COMMAND_UPDATE_YOUTUBE_NAS = 100;//Check update
    int COMMAND_UPDATE_SOUNDCLOUD_NAS = 101;//Check update
    int COMMAND_YOUTUBE_QUALITY = 190;
    int COMMAND_UPDATE_YOUTUBE_NANO = 201;
    int COMMAND_UPDATE_APPS_YOUTUBE = 197;

    int COMMAND_INSERT_SONG_FROM_USB = 28;
    int COMMAND_SELECT_SONG_FROM_USB = 29;

    //KTV Settings
    int COMMAND_KTV_SETTING = 99;
    /**
     * Setting sub-codes 1 to 10 reuse top-level values; for example, 9 and 10 are also
     * COMMAND_VOLUME_UP and COMMAND_VOLUME_DOWN.
     */
    int COMMAND_KTV_SETTING_CHANGE_BOX_NAME = 1;
    int COMMAND_KTV_SETTING_SCORE_MODE = 2;
    int COMMAND_KTV_SETTING_AUTO_NEXT = 3;
    int COMMAND_KTV_SETTING_INFORMATION = 4;
    int COMMAND_KTV_SETTING_WARRANTY = 5;
    int COMMAND_KTV_SETTING_CAPACITY = 6;
    int COMMAND_KTV_SETTING_CHANGE_PASS_HOTSPOT = 7;
    int COMMAND_KTV_SETTING_NAS = 8;
    int COMMAND_KTV_SETTING_CHECK_KTV = 9;
    int COMMAND_KTV_SETTING_DELETE = 10;
    int COMMAND_KTV_SETTING_SCORE_MODE_YOUTUBE = 20;
    int COMMAND_KTV_SETTING_INFORMATION_VERSION_BOX = 44;
    int COMMAND_INFORMATION_VERSION_BOX = 45;

    int COMMAND_BOX_ERROR = 60;
    int COMMAND_VOLUME_UP = 9;
    int COMMAND_VOLUME_DOWN = 10;
    int COMMAND_UPDATE_APPS = 97;
    int COMMAND_CHECK_SYNCHONIZE_ZIP_DB = 98;
    int COMMAND_BANNED_SONGS = 89;
    //App Command
    int COMMAND_MENU_TRACK = 82;
    int COMMAND_PLAY_STATE_TRACK = 85;
    int COMMAND_SWITCH_TRACK = 86;
    int COMMAND_NEXT_TRACK = 87;
    int COMMAND_REPLAY_TRACK = 88;
    //Increasing, decreasing pitch (pitch effect)
    int COMMAND_INCREASING_PITCH = 214;
    int COMMAND_DECREASING_PITCH = 215;

    /**
     * Navigation codes are not sequential: up is 105, while left, right and down are 112, 113 and
     * 114, and escape at 111 falls between them.
     */
    int COMMAND_DPAD_LEFT_TRACK = 112;
    int COMMAND_DPAD_RIGHT_TRACK = 113;
    int COMMAND_DPAD_UP_TRACK = 105;
    int COMMAND_DPAD_DOWN_TRACK = 114;
    int COMMAND_ENTER_TRACK = 66;

    int COMMAND_ESCAPE_TRACK = 111;
    int COMMAND_STOP_ANIMATION = 309;
    int SYREVIO_REMOTE_PORT_CONTROL = 1890;

    int START_SPEECH_TO_TEXT = 400;
    int STOP_SPEECH_TO_TEXT = 401;
    //Update new apk
    int UPDATE_APK_ERROR = -1;
    int UPDATE_APK_IS_TRUE = 0;
    int UPDATE_APK_IS_FALSE = 1;
    int UPDATE_APK_SHOW_UPDATE = 2;
    int UPDATE_APK_DOWNLOAD_DONE = 3;
    int UPDATE_APK_IS_GUI = -3;
    int UPDATE_IS_DOWNLOAD = 5;
    int UPDATE_IS_DOWNLOAD_DONE = 6;
    int UPDATE_APK_GUI = 8;
    int UPDATE_APK_NEW_DONE = 9;


}
