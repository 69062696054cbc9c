/*
 * Picks a video link from VideoSS entries, reading the resolution directly as an integer from
 * getQuality() and applying no codec filter. Each link method takes a target from its companion
 * range method, then returns the link of the last entry at that quality, or an empty string if
 * none has it. The ranges follow SettingManager.getQualityYT() and sit one step lower than the
 * matching ranges in ParseYoutubeHtml. With an empty list, every method falls back to a range
 * bound and returns an empty link without throwing.
 */
package com.syvitro.beatx.utils;

import com.syvitro.beatx.object.VideoSS;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.utils.DBLog;

import java.util.List;

public abstract class ParseYoutubeYTSS {
    public static String TAG = "com.syvitro.beatx.utils.ParseYoutubeYTSS";

    /**
     * The first entry strictly inside the range wins, or else the upper bound is returned. Level 3
     * uses 720–1080, level 2 uses 480–720, and level 1 or any other value uses 360–480. For
     * example, level 2 with 1080, 720 and 480 returns 720, which getLinkVideoYtBest then finds as
     * an exact match.
     */
    public static int getMaxBitRateVideo(List<VideoSS> lisVideoOnly, long videoDuration) {
        int stardardResolution = 360;
        int maxResolution = 480;
        switch (SettingManager.getQualityYT()) {
            case 3:
                stardardResolution = 720;
                maxResolution = 1080;
                break;
            case 2:
                stardardResolution = 480;
                maxResolution = 720;
                break;
            case 1:
                stardardResolution = 360;
                maxResolution = 480;
                break;
            default:
                break;
        }
        for (VideoSS videoStream: lisVideoOnly) {
            int bitRate = videoStream.getQuality();
            if (stardardResolution < bitRate && bitRate < maxResolution) {
                DBLog.e(TAG, "SS getMaxBitRateVideo bitrate   : "+bitRate);
                return bitRate;
            }
        }
        DBLog.e(TAG, "SS getMaxBitRateVideo Bitrate have   : "+maxResolution);
        return maxResolution;
    }

    /**
     * Same first-match rule one range lower: level 3 uses 480–720, level 2 uses 360–480, and level
     * 1 or any other value uses 240–360.
     */
    public static int getMediumBitRateVideo(List<VideoSS> lisVideoOnly, long videoDuration) {
        int stardardResolution = 240;
        int maxResolution = 360;
        switch (SettingManager.getQualityYT()) {
            case 3:
                stardardResolution = 480;
                maxResolution = 720;
                break;
            case 2:
                stardardResolution = 360;
                maxResolution = 480;
                break;
            case 1:
                stardardResolution = 240;
                maxResolution = 360;
                break;
            default:
                break;
        }
        for (VideoSS videoStream: lisVideoOnly) {
            int bitRate = videoStream.getQuality();
            if (stardardResolution < bitRate && bitRate < maxResolution) {
                DBLog.e(TAG, "SS getMediumBitRateVideo bitrate   : "+bitRate);
                return bitRate;
            }
        }
        DBLog.e(TAG, "SS getMediumBitRateVideo Bitrate have   : "+maxResolution);
        return maxResolution;
    }

    public static String getLinkVideoYtBest(List<VideoSS> lisVideoOnly, long videoDuration) {

        int maxBitRate = getMaxBitRateVideo(lisVideoOnly, videoDuration);
        String path = "";

        for (VideoSS videoStream: lisVideoOnly) {
            int bitrateTemp = videoStream.getQuality();
            // The loop never breaks, so the last entry at the target quality supplies the link.
            if (bitrateTemp == maxBitRate) {
                path = videoStream.getLink();
                DBLog.e(TAG, "SS getLinkVideoYtBest : " + path + "\n resolution : "+bitrateTemp);
            }
        }

        return path;
    }

    public static String getLinkVideoYtMedium(List<VideoSS> lisVideoOnly, long videoDuration) {

        int midiumBitrate = getMediumBitRateVideo(lisVideoOnly, videoDuration);
        String path = "";

        for (VideoSS videoStream: lisVideoOnly) {
            int bitrateTemp = videoStream.getQuality();
            if (bitrateTemp == midiumBitrate) {
                path = videoStream.getLink();
                DBLog.e(TAG, "SS getLinkVideoYtMedium : " + path + "\n resolution: "+bitrateTemp);
            }
        }

        return path;
    }

    public static String getLinkVideoYtMinium(List<VideoSS> lisVideoOnly) {

        int minimumBitrate = getMinimumBitRateVideo(lisVideoOnly);
        String path = "";

        for (VideoSS videoStream: lisVideoOnly) {
            int bitrateTemp = videoStream.getQuality();
            if (bitrateTemp == minimumBitrate) {
                path = videoStream.getLink();
            }
        }
        DBLog.e(TAG, "SS getLinkVideoYtMinium : " + path);
        return path;
    }

    /**
     * Returns the first entry inside the range, unlike the ParseYoutubeHtml version, which narrows
     * to the lowest. The ranges are 360–480 for level 3, 240–360 for level 2, and 144–240 for
     * level 1 or any other value. For example, level 1 with 360, 240 and 144 finds nothing
     * strictly inside, so it returns 240.
     */
    public static int getMinimumBitRateVideo(List<VideoSS> lisVideoOnly) {
        int stardardResolution = 144;
        int minimumResolution = 240;
        switch (SettingManager.getQualityYT()) {
            case 3:
                stardardResolution = 360;
                minimumResolution = 480;
                break;
            case 2:
                stardardResolution = 240;
                minimumResolution = 360;
                break;
            case 1:
                stardardResolution = 144;
                minimumResolution = 240;
                break;
            default:
                break;
        }
        for (VideoSS videoStream: lisVideoOnly) {
            int bitRate = videoStream.getQuality();
            if (stardardResolution < bitRate && bitRate < minimumResolution) {
                DBLog.e(TAG, "SS getMinimumBitRateVideo Bitrate have   : "+bitRate);
                return bitRate;
            }
        }
        DBLog.e(TAG, "SS getMinimumBitRateVideo Bitrate default   : "+minimumResolution);
        return minimumResolution;
    }
}
