/*
 * Chooses one stream URL from lists of video or audio entries, each carrying a resolution label
 * such as "720p" and a URL. Every video method reads the height as the number before the first 'p'
 * in the label, so a label without a leading number throws NumberFormatException. The best, medium
 * and minimum link methods first ask a matching helper for a target height, whose bounds depend on
 * SettingManager.getQualityYT(), and then return the URL of the last vp9 entry at exactly that
 * height. getLinkVideo instead takes its target from getMinBitrate or getMaxBitrate.
 */
package com.syvitro.beatx.utils;

import com.syvitro.beatx.object.AudioYoutubeServerIp;
import com.syvitro.beatx.object.VideoYoutubeServerIp;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.utils.DBLog;

import java.util.List;

public abstract class ParseYtLinkUtils {
    public static String TAG = ParseYtLinkUtils.class.getName();

    /**
     * Quality 3 gives the open range 1080 to 1440, quality 2 gives 720 to 1080, and any other
     * value gives 480 to 720. max starts at the upper bound and only drops, so the result is the
     * lowest height strictly inside the range, or the upper bound when none is inside; with
     * quality 2 and heights 1080, 960, 864, 960 replaces 1080 and then 864 replaces 960.
     */
    public static int getMaxBitRateVideo(List<VideoYoutubeServerIp> strings, long songId) {

        int max;
        int minmum;
        if (SettingManager.getQualityYT() == 3) {
            max = 1440;
            minmum = 1080;
        } else if (SettingManager.getQualityYT() == 2) {
            max = 1080;
            minmum = 720;
        } else {
            max = 720;
            minmum = 480;
        }
        for (VideoYoutubeServerIp bitrate : strings) {
            String[] st = bitrate.getBitRate().toString().split("p");
            int a = Integer.parseInt(st[0].trim());
            // Both bounds are exclusive, so a height equal to either bound never replaces max.
            if (a < max && a > minmum) {
                max = a;
                DBLog.e(TAG, "ip getLinkVideoYtBest bitrate   : " + a);
            }
        }
        DBLog.e(TAG, "ip getLinkVideoYtBest Bitrate have   : " + max);
        return max;
    }

    /**
     * Same search one tier lower: open ranges 720 to 1080, 480 to 720, or 360 to 480 for quality
     * 3, 2 or any other value.
     */
    public static int getMediumBitRateVideo(List<VideoYoutubeServerIp> strings, long songId) {
        int min;
        int miniMin;

        if (SettingManager.getQualityYT() == 3) {
            min = 1080;
            miniMin = 720;
        } else if (SettingManager.getQualityYT() == 2) {
            min = 720;
            miniMin = 480;
        } else {
            min = 480;
            miniMin = 360;
        }

        for (VideoYoutubeServerIp bitrate : strings) {
            String[] st = bitrate.getBitRate().toString().split("p");
            int a = Integer.parseInt(st[0].trim());
            if (a < min && a > miniMin) {
                min = a;
                DBLog.e(TAG, "ip getMediumBitRateVideo Bitrate       : " + a);
            }
        }
        DBLog.e(TAG, "ip getMediumBitRateVideo Bitrate have      : " + min);
        return min;
    }

    /**
     * One more tier down: 480 to 720, 360 to 480, or 240 to 360, with the same rule for the
     * result.
     */
    public static int getMinimumBitRateVideo(List<VideoYoutubeServerIp> strings) {
        int min;
        int miniMin;

        if (SettingManager.getQualityYT() == 3) {
            min = 720;
            miniMin = 480;
        } else if (SettingManager.getQualityYT() == 2) {
            min = 480;
            miniMin = 360;
        } else {
            min = 360;
            miniMin = 240;
        }

        for (VideoYoutubeServerIp bitrate : strings) {
            String[] st = bitrate.getBitRate().toString().split("p");
            int a = Integer.parseInt(st[0].trim());
            if (a < min && a > miniMin) {
                min = a;
                DBLog.e(TAG, "ip getMinimumBitRateVideo Bitrate       : " + a);

            }
        }
        DBLog.e(TAG, "ip getMinimumBitRateVideo Bitrate   have   : " + min);
        return min;
    }

    /**
     * Seeded from the first entry, so an empty list throws IndexOutOfBoundsException; when no
     * later entry is lower, the first entry's height is returned.
     */
    public static int getMinBitrate(List<VideoYoutubeServerIp> strings) {
        // Only the text before the first 'p' is parsed, as elsewhere, so "720p60" reads as 720.
        int max = Integer.parseInt(strings.get(0).getBitRate().split("p")[0].trim());
        DBLog.e(TAG, "Newpipe maxVideoBitrate server min  : " + max);
        for (int i = 1; i < strings.size(); i++) {
            VideoYoutubeServerIp bitrate = strings.get(i);
            int a = Integer.parseInt(bitrate.getBitRate().split("p")[0].trim());
            String set = bitrate.getBitRate().toString();

            if (a < max) {
                max = a;
                DBLog.e(TAG, "Newpipe maxVideoBitrate ss : " + max);
                return max;
            }

        }
        DBLog.e(TAG, "Newpipe maxVideoBitrate  : " + max);
        return max;
    }

    /**
     * Mirror of getMinBitrate with the comparison reversed; it needs a non-empty list and keeps
     * the first entry's height when no later entry is higher.
     */
    public static int getMaxBitrate(List<VideoYoutubeServerIp> strings) {
        int max = Integer.parseInt(strings.get(0).getBitRate().split("p")[0].trim());
        DBLog.e(TAG, "Newpipe maxVideoBitrate server  max : " + max);
        for (int i = 1; i < strings.size(); i++) {
            VideoYoutubeServerIp bitrate = strings.get(i);
            int a = Integer.parseInt(bitrate.getBitRate().split("p")[0].trim());

            String set = bitrate.getBitRate().toString();

            if (a > max) {
                max = a;
                DBLog.e(TAG, "Newpipe maxVideoBitrate ss : " + max);
                return max;
            }

        }
        DBLog.e(TAG, "Newpipe maxVideoBitrate  : " + max);

        return max;
    }

    /**
     * Quality 0 takes the target height from getMinBitrate, any other quality from getMaxBitrate.
     * That height is read from an entry of this same list, so at least one entry matches, and when
     * several share it the URL of the last one is kept.
     */
    public static String getLinkVideo(List<VideoYoutubeServerIp> strings) {
        String url = "";
        int videoBitrate;
        if (SettingManager.getQualityYT() == 0) {
            videoBitrate = ParseYtLinkUtils.getMinBitrate(strings);
        } else {
            videoBitrate = ParseYtLinkUtils.getMaxBitrate(strings);
        }
        for (VideoYoutubeServerIp bitrate : strings) {
            String[] st = bitrate.getBitRate().toString().split("p");
            int a = Integer.parseInt(st[0].trim());
            DBLog.e(TAG, "newpipe format : " + bitrate.getBitRate() + "resolution: " + a);
            if (a == videoBitrate) {
                url = bitrate.getUrl();
            }
        }
        DBLog.e(TAG, "Newpipe getLinkVideoYt : " + url);
        return url;
    }

    /**
     * Returns the first entry's URL without looking at the rest; an empty list throws
     * IndexOutOfBoundsException.
     */
    public static String getLinkAudioYt(List<AudioYoutubeServerIp> songYt) {
        String url = "";
        url = songYt.get(0).getUrl();
        return url;
    }

    /**
     * An entry qualifies only with a non-null codec equal to "vp9" and a height equal to the
     * target, and the last qualifying entry wins. The target may be the range's upper bound even
     * when no entry has that height, and then the result is an empty string.
     */
    public static String getLinkVideoYtBest(List<VideoYoutubeServerIp> songYt) {
        String url = "";
        int bitrate = ParseYtLinkUtils.getMaxBitRateVideo(songYt, 0);
        for (VideoYoutubeServerIp bitrateYoutube : songYt) {
            String[] st = bitrateYoutube.getBitRate().toString().split("p");
            int a = Integer.parseInt(st[0].trim());
            DBLog.e(TAG, "ip getLinkVideoYtBest format : " + bitrateYoutube.getCodec() + "\n resolution: " + a);
            // Checking for null first makes entries without a codec get skipped instead of
            // throwing.
            if (bitrateYoutube.getCodec() != null) {
                if (a == bitrate) {
                    if (bitrateYoutube.getCodec().equals("vp9")) {
                        url = bitrateYoutube.getUrl();
                    }
                }
            }
        }

        DBLog.e(TAG, "ip  getLinkVideoYtBest : " + url + "\n" + "maxBitRateVideo : " + bitrate);
        return url;
    }

    /**
     * Same selection as getLinkVideoYtBest, with the target from getMediumBitRateVideo.
     */
    public static String getLinkVideoYtMedium(List<VideoYoutubeServerIp> songYt) {
        String url = "";
        int bitRate = ParseYtLinkUtils.getMediumBitRateVideo(songYt, 0);
        for (VideoYoutubeServerIp bitrateYoutube : songYt) {
            String[] st = bitrateYoutube.getBitRate().toString().split("p");
            int a = Integer.parseInt(st[0].trim());
            DBLog.e(TAG, "ip getLinkVideoYtMedium format : " + bitrateYoutube.getCodec() + " \n resolution: " + a);
            if (bitrateYoutube.getCodec() != null) {
                if (a == bitRate) {
                    if (bitrateYoutube.getCodec().equals("vp9")) {
                        url = bitrateYoutube.getUrl();
                    }
                }
            }
        }

        DBLog.e(TAG, "ip getLinkVideoYtMedium : " + url + "\n" + "maxBitRateVideo : " + bitRate);
        return url;
    }

    /**
     * Same selection, with the target from getMinimumBitRateVideo.
     */
    public static String getLinkVideoYtMinium(List<VideoYoutubeServerIp> strings) {
        String url = "";
        int bitRate = ParseYtLinkUtils.getMinimumBitRateVideo(strings);
        for (VideoYoutubeServerIp bitrateYoutube : strings) {
            String[] st = bitrateYoutube.getBitRate().toString().split("p");
            int a = Integer.parseInt(st[0].trim());
            DBLog.e(TAG, "ip getLinkVideoYtMinium format : " + bitrateYoutube.getCodec() + "\n resolution: " + a);
            if (bitrateYoutube.getCodec() != null) {
                if (a == bitRate) {
                    if (bitrateYoutube.getCodec().equals("vp9")) {
                        url = bitrateYoutube.getUrl();
                    }
                }
            }
        }

        DBLog.e(TAG, "ip getLinkVideoYtMinium : " + url + "\n" + "maxBitRateVideo : " + bitRate);
        return url;
    }
}
