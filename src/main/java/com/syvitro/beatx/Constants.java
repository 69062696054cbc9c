/*
 * Values shared across the app: playback error codes and tags, the phone-link port that
 * SyrevioServer also keeps out of its sync-port pool, the salt that signs link-server requests,
 * and the companion-app downloads.
 */
package com.syvitro.beatx;

/**
 * Codes and tags of the KaraokeActivity playback chain (NAS alerts, analytics values) and the
 * fixed values of the phone link and the companion-app downloads.
 */
public interface Constants {
    /** Event id of a YouTube link that the player could not load, reported by alertNAS. */
    int CODE_PLAYER_ERROR_YOUTUBE = 400;
    /** Tag sent with CODE_PLAYER_ERROR_YOUTUBE. */
    String TAG_ERROR_PL_YOUTUBE = "ERROR_PLAYER_YOUTUBE";
    /** Analytics name of a googlevideo manifest link that failed to load. */
    String DOWNLOAD_GOOGLE_VIDEO_ERROR = "DOWNLOAD_GOOGLE_VIDEO_ERROR";

    /**
     * Socket port of the phone/tablet link (song selection, settings channel). The key-press remote
     * keeps its own port, ICommandConstants.SYREVIO_REMOTE_PORT_CONTROL (1890).
     */
    int PORT_CONNECT_TAB = 1889;

    /** Signing salt of the YouTube/SoundCloud link-server requests (placeholder, as all salts here). */
    String LINK_SERVER_SALT = "YOUR_LINK_SERVER_SALT";

    /** Companion apps installed after the YouTube app: the Google app, then the Phx app. */
    String URL_APP_GOOGLE = "https://api.vendor.example/pxo/apps/google.apk";
    /**
     * Downloaded last by startDownloadAppPhx; PhxDownloadListener installs the file through the
     * shell once the download finishes.
     */
    String URL_APP_PHX = "https://api.vendor.example/pxo/apps/phx.apk";
}
