/*
 * Receives a first video and audio link pair in onResult and, when that fails, chains further
 * lookups through the activity, each answered by an anonymous listener that picks the next step.
 * Settings are read at the moment each branch is reached, not once at the start, so a setting
 * changed while a lookup is pending affects the later stages. Every success tags the shared
 * SongObject with a parse type naming its source and hands the links to addPlayVideoYoutube. The
 * final failure resets the score manager, clears isNextSong and calls onActionNextSong(false,
 * false).
 */
package com.syvitro.beatx;

import android.text.TextUtils;

import com.syvitro.beatx.listener.IObjectResultYoutube;
import com.syvitro.beatx.listener.YoutubeAudioVideoListerner;
import com.syvitro.beatx.listener.YoutubeParseLinkListener;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.utils.StringUtils;

/**
 * Resolves a playable link for a song by trying sources in a fixed order: the link given to
 * onResult, the SS server, the YouTube server with a new IP, the Syrevio server, then the CDN file.
 * Each stage runs only when the one before is disabled in settings or returned an empty video
 * link. If every stage fails, the song is skipped.
 */
public class PlayVideoResultListener implements IObjectResultYoutube {
    /**
     * Activity that runs every lookup, plays the chosen link and handles the skip; every stage
     * reaches it through this field.
     */
    private final KaraokeActivity activity;
    /**
     * Song being resolved; its parse type is overwritten by whichever stage succeeds, and its id
     * builds the CDN fallback URL.
     */
    private final SongObject songObject;

    /**
     * Stores both references; no lookup or playback happens until onResult is called.
     */
    public PlayVideoResultListener(KaraokeActivity activity, SongObject songObject) {
        this.activity = activity;
        this.songObject = songObject;
    }

    /**
     * A non-empty video link plays at once with its audio link; otherwise the chain starts from
     * the first remote source enabled in settings.
     */
    @Override
    public void onResult(String videoLink, String audioLink) {
        if (!StringUtils.isEmptyString(videoLink)) {
            // NEWPIPE tags a link that arrived directly in onResult rather than from one of the
            // fallback servers.
            songObject.setTypeParse("NEWPIPE");
            activity.addPlayVideoYoutube(videoLink, audioLink);
        }else {
            // Settings pick one of four branches below. They repeat the same tail (Syrevio server,
            // then CDN, then skip), so any change to that order must be made in every copy.
            if (SettingManager.isEnableSS()) {
                // Everything after the SS attempt happens inside this listener, which receives the
                // SS server's video and audio links.
                activity.getYoutubeSSLink(songObject, new IObjectResultYoutube() {
                    @Override
                    public void onResult(String videoLink, String audioLink) {
                        if (!StringUtils.isEmptyString(videoLink)) { // có link
                            // SERVER_SS records that the SS server supplied the link, and its
                            // audio link is passed on unchanged.
                            songObject.setTypeParse("SERVER_SS");
                            activity.addPlayVideoYoutube(videoLink, audioLink);
                        } else {
                            // ko có link
                            if (SettingManager.isYoutubeServer()){
                                // Second remote source: the YouTube server with a new IP, whose
                                // listener returns both a video and an audio link.
                                activity.getLinkYtServerWithNewIp(songObject, new YoutubeAudioVideoListerner() {
                                    @Override
                                    public void onLink(String videoLink, String audioLink) {
                                        if (!StringUtils.isEmptyString(videoLink)) {
                                            songObject.setTypeParse("SERVER_IP");
                                            activity.addPlayVideoYoutube(videoLink, audioLink);
                                        }else {
                                            // The Syrevio check reads its setting through the
                                            // activity context, unlike the static checks for SS,
                                            // the YouTube server and the CDN.
                                            if (SettingManager.getEnableServerSyrevioYoutube(activity)) {
                                                activity.getLinkYoutube(songObject, new YoutubeParseLinkListener() {
                                                    @Override
                                                    public void onListener(String videoLink) {
                                                        // TextUtils.isEmpty treats both null and an empty
                                                        // string as no link.
                                                        if (!TextUtils.isEmpty(videoLink)) {
                                                            songObject.setTypeParse("SERVER");
                                                            // The Syrevio listener yields only a video link, so
                                                            // an empty audio link is passed.
                                                            activity.addPlayVideoYoutube(videoLink, "");
                                                        } else {
                                                            if (SettingManager.isYoutubeCdn()) {
                                                                songObject.setTypeParse("DROPBOX");
                                                                // The CDN URL is the pre-link, then the song id
                                                                // without its first character, then .mp4: pre-link
                                                                // P/ and id a42 give P/42.mp4. The id must have at
                                                                // least one character, since substring(1) throws on
                                                                // an empty string.
                                                                String urlLink = SettingManager.getPreLink() + songObject.getId().substring(1) + ".mp4";
                                                                activity.addPlayVideoYoutube(urlLink, "");
                                                            } else {
                                                                // Skip path: the score manager is reset and
                                                                // isNextSong cleared before onActionNextSong moves
                                                                // past the song that has no link.
                                                                activity.mScoreManager.onResetState();
                                                                activity.isNextSong = false;
                                                                activity.onActionNextSong(false, false);
                                                            }
                                                        }
                                                    }
                                                });
                                            }else {
                                                // Syrevio is disabled here, so after the new-IP
                                                // server fails the CDN file is the last source left.
                                                if (SettingManager.isYoutubeCdn()){
                                                    songObject.setTypeParse("DROPBOX");
                                                    String urlLink = SettingManager.getPreLink() + songObject.getId().substring(1) + ".mp4";
                                                    activity.addPlayVideoYoutube(urlLink, "");
                                                }else {
                                                    activity.mScoreManager.onResetState();
                                                    activity.isNextSong = false;
                                                    activity.onActionNextSong(false, false);
                                                }
                                            }
                                        }
                                    }
                                });
                            }else {
                                // SS gave no link and the new-IP server is disabled, so the
                                // Syrevio server is tried straight after SS.
                                if (SettingManager.getEnableServerSyrevioYoutube(activity)) {
                                    activity.getLinkYoutube(songObject, new YoutubeParseLinkListener() {
                                        @Override
                                        public void onListener(String videoLink) {
                                            if (!TextUtils.isEmpty(videoLink)) {
                                                songObject.setTypeParse("SERVER");
                                                activity.addPlayVideoYoutube(videoLink, "");
                                            } else {
                                                if (SettingManager.isYoutubeCdn()) {
                                                    songObject.setTypeParse("DROPBOX");
                                                    String urlLink = SettingManager.getPreLink() + songObject.getId().substring(1) + ".mp4";
                                                    activity.addPlayVideoYoutube(urlLink, "");
                                                } else {
                                                    activity.mScoreManager.onResetState();
                                                    activity.isNextSong = false;
                                                    activity.onActionNextSong(false, false);
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    // With SS failed and both the new-IP and Syrevio servers off,
                                    // only the CDN fallback remains before the skip.
                                    if (SettingManager.isYoutubeCdn()){
                                        songObject.setTypeParse("DROPBOX");
                                        String urlLink = SettingManager.getPreLink() + songObject.getId().substring(1) + ".mp4";
                                        activity.addPlayVideoYoutube(urlLink, "");
                                    }else {
                                        activity.mScoreManager.onResetState();
                                        activity.isNextSong = false;
                                        activity.onActionNextSong(false, false);
                                    }
                                }
                            }
                        }
                    }
                });
            } else {
                // SS is disabled, so the new-IP YouTube server is the first remote source; this
                // branch matches the SS-failure branch above without the SS step.
                if (SettingManager.isYoutubeServer()){
                    activity.getLinkYtServerWithNewIp(songObject, new YoutubeAudioVideoListerner() {
                        @Override
                        public void onLink(String videoLink, String audioLink) {
                            if (!StringUtils.isEmptyString(videoLink)) {
                                // SERVER_IP marks a link from the new-IP server, played with the
                                // audio link that server returned.
                                songObject.setTypeParse("SERVER_IP");
                                activity.addPlayVideoYoutube(videoLink, audioLink);
                            }else {
                                // After the new-IP server fails, the Syrevio server is tried only
                                // when its setting is on.
                                if (SettingManager.getEnableServerSyrevioYoutube(activity)) {
                                    activity.getLinkYoutube(songObject, new YoutubeParseLinkListener() {
                                        @Override
                                        public void onListener(String videoLink) {
                                            if (!TextUtils.isEmpty(videoLink)) {
                                                songObject.setTypeParse("SERVER");
                                                activity.addPlayVideoYoutube(videoLink, "");
                                            } else {
                                                if (SettingManager.isYoutubeCdn()) {
                                                    // DROPBOX is the parse type for the CDN file, which
                                                    // is played with no separate audio link.
                                                    songObject.setTypeParse("DROPBOX");
                                                    String urlLink = SettingManager.getPreLink() + songObject.getId().substring(1) + ".mp4";
                                                    activity.addPlayVideoYoutube(urlLink, "");
                                                } else {
                                                    activity.mScoreManager.onResetState();
                                                    activity.isNextSong = false;
                                                    activity.onActionNextSong(false, false);
                                                }
                                            }
                                        }
                                    });
                                }else {
                                    // New-IP server failed and Syrevio is off, so the CDN file or
                                    // the skip decides the outcome.
                                    if (SettingManager.isYoutubeCdn()){
                                        songObject.setTypeParse("DROPBOX");
                                        String urlLink = SettingManager.getPreLink() + songObject.getId().substring(1) + ".mp4";
                                        activity.addPlayVideoYoutube(urlLink, "");
                                    }else {
                                        activity.mScoreManager.onResetState();
                                        activity.isNextSong = false;
                                        activity.onActionNextSong(false, false);
                                    }
                                }
                            }
                        }
                    });

                }else {
                    // Neither SS nor the YouTube server is enabled, so the Syrevio server is the
                    // first remote source tried.
                    if (SettingManager.getEnableServerSyrevioYoutube(activity)) {
                        // Only a video link comes back here, and the audio argument of
                        // addPlayVideoYoutube is left empty.
                        activity.getLinkYoutube(songObject, new YoutubeParseLinkListener() {
                            @Override
                            public void onListener(String videoLink) {
                                if (!TextUtils.isEmpty(videoLink)) {
                                    songObject.setTypeParse("SERVER");
                                    activity.addPlayVideoYoutube(videoLink, "");
                                } else {
                                    if (SettingManager.isYoutubeCdn()) {
                                        songObject.setTypeParse("DROPBOX");
                                        // Same URL rule as the other CDN fallbacks: pre-link, id
                                        // without its first character, then .mp4.
                                        String urlLink = SettingManager.getPreLink() + songObject.getId().substring(1) + ".mp4";
                                        activity.addPlayVideoYoutube(urlLink, "");
                                    } else {
                                        activity.mScoreManager.onResetState();
                                        activity.isNextSong = false;
                                        activity.onActionNextSong(false, false);
                                    }
                                }
                            }
                        });
                    } else {
                        // Syrevio is disabled too, so the CDN file is the only source tried after
                        // the link given to onResult.
                        if (SettingManager.isYoutubeCdn()) {
                            songObject.setTypeParse("DROPBOX");
                            String urlLink = SettingManager.getPreLink() + songObject.getId().substring(1) + ".mp4";
                            activity.addPlayVideoYoutube(urlLink, "");
                        } else {
                            // No source is enabled, so the song is skipped without any lookup
                            // after onResult.
                            activity.mScoreManager.onResetState();
                            activity.isNextSong = false;
                            activity.onActionNextSong(false, false);
                        }
                    }
                }
            }
        }
    }
}
