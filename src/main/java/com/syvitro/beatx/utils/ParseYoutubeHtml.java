/*
 * Chooses which stream link to play from lists of video-only and audio-only streams. Each video
 * link method first gets a target resolution from a companion method, then scans the list and
 * keeps the content of the last stream at that resolution. The Best, Medium and Minium variants
 * also require the vp9 codec. The target ranges come from SettingManager.getQualityYT(), which is
 * read on every call, so the same list can give a different link after the setting changes.
 */
package com.syvitro.beatx.utils;

import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.beatx.utils.parseyoutube.html.stream.AudioStream;
import com.syvitro.beatx.utils.parseyoutube.html.stream.VideoStream;
import com.syvitro.utils.DBLog;

import java.util.List;

public abstract class ParseYoutubeHtml {
    public static String TAG = "com.syvitro.beatx.utils.ParseYoutubeHtml";

    /**
     * Returns a resolution number, not a bitrate: the first stream whose number lies strictly
     * inside the range set by the quality level, or else the range's upper bound. Level 3 uses
     * 1080–1440, level 2 uses 720–1080, and level 1 or any other value uses 480–720. For example,
     * level 2 with 1080p, 720p and 480p has nothing strictly between 720 and 1080, so it returns
     * 1080.
     */
    public static int getMaxBitRateVideo(List<VideoStream> lisVideoOnly, long videoDuration) {
        int stardardResolution = 480;
        int maxResolution = 720;
        switch (SettingManager.getQualityYT()) {
            case 3:
                stardardResolution = 1080;
                maxResolution = 1440;
                break;
            case 2:
                stardardResolution = 720;
                maxResolution = 1080;
                break;
            case 1:
                stardardResolution = 480;
                maxResolution = 720;
                break;
            default:
                break;
        }
        for (VideoStream videoStream: lisVideoOnly) {
            String resolution = videoStream.getResolution().toString();
            // A label such as 720p60 splits into 720 and 60, so only the leading number is kept. A
            // label with no leading digits makes parseInt throw NumberFormatException.
            String[] splitedResolution = resolution.split("p");
            int bitRate = Integer.parseInt(splitedResolution[0].trim());
            // Both bounds are exclusive, so a stream exactly at either bound never matches. When
            // several streams fall inside the range, list order decides which one wins.
            if (stardardResolution < bitRate && bitRate < maxResolution) {
                DBLog.e(TAG, "Newpipe getMaxBitRateVideo bitrate   : "+bitRate);
                return bitRate;
            }
        }
        DBLog.e(TAG, "Newpipe getMaxBitRateVideo Bitrate have   : "+maxResolution);
        return maxResolution;
    }

    /**
     * Works like getMaxBitRateVideo one range lower: level 3 uses 720–1080, level 2 uses 480–720,
     * and level 1 or any other value uses 360–480. For example, level 1 with 720p, 480p and 360p
     * finds nothing strictly inside, so it returns 480.
     */
    public static int getMediumBitRateVideo(List<VideoStream> lisVideoOnly, long videoDuration) {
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
        for (VideoStream videoStream: lisVideoOnly) {
            String resolution = videoStream.getResolution().toString();
            String[] splitedResolution = resolution.split("p");
            int bitRate = Integer.parseInt(splitedResolution[0].trim());
            if (stardardResolution < bitRate && bitRate < maxResolution) {
                DBLog.e(TAG, "Newpipe getMediumBitRateVideo bitrate   : "+bitRate);
                return bitRate;
            }
        }
        DBLog.e(TAG, "Newpipe getMediumBitRateVideo Bitrate have   : "+maxResolution);
        return maxResolution;
    }

    /**
     * Compares each later stream only with the first one and returns the first that is lower. For
     * example, 720p, 480p, 240p gives 480. If none is lower, it returns the first stream's value.
     * An empty list throws IndexOutOfBoundsException at get(0).
     */
    public static int getMinBitrate(List<VideoStream> lisVideoOnly) {
        String resolutionBrute = lisVideoOnly.get(0).getResolution();
        int maxBitRate = Integer.parseInt(resolutionBrute.replace("p","").trim());
        DBLog.e(TAG, "Newpipe maxVideoBitrate server min  : " + maxBitRate);
        for (int i = 1; i < lisVideoOnly.size(); i++) {
            VideoStream videoStream = lisVideoOnly.get(i);
            resolutionBrute = videoStream.getResolution();
            int bitrateTemp = Integer.parseInt(resolutionBrute.replace("p","").trim());
            String format = videoStream.getFormat().toString();
            if(bitrateTemp<maxBitRate){
                DBLog.e(TAG, "Newpipe maxVideoBitrate ss : " + bitrateTemp);
                return bitrateTemp;
            }
        }
        DBLog.e(TAG, "Newpipe maxVideoBitrate  : " + maxBitRate);
        return maxBitRate;
    }

    /**
     * Mirrors getMinBitrate: it returns the first later stream that is higher than the first one
     * (480p, 720p, 1080p gives 720), or else the first stream's value.
     */
    public static int getMaxBitrate(List<VideoStream> lisVideoOnly) {
        String resolutionBrute = lisVideoOnly.get(0).getResolution();
        int maxBitRate = Integer.parseInt(resolutionBrute.replace("p","").trim());
        DBLog.e(TAG, "Newpipe maxVideoBitrate server  max : " + maxBitRate);
        for (int i = 1; i < lisVideoOnly.size(); i++) {
            VideoStream videoStream = lisVideoOnly.get(i);
            resolutionBrute = videoStream.getResolution();
            int bitrateTemp = Integer.parseInt(resolutionBrute.replace("p","").trim());
            String format = videoStream.getFormat().toString();
            if(bitrateTemp>maxBitRate){
                DBLog.e(TAG, "Newpipe maxVideoBitrate ss : " + bitrateTemp);
                return bitrateTemp;
            }
        }
        DBLog.e(TAG, "Newpipe maxVideoBitrate  : " + maxBitRate);
        return maxBitRate;
    }

    /**
     * Level 0 targets getMinBitrate's value and any other level targets getMaxBitrate's. No codec
     * is checked, and the method returns an empty string if no stream matches.
     */
    public static String getLinkVideo(List<VideoStream> lisVideoOnly) {
        int maxBitRate = SettingManager.getQualityYT()==0 ? getMinBitrate(lisVideoOnly) : getMaxBitrate(lisVideoOnly);
        String path = "";

        for (VideoStream videoStream: lisVideoOnly) {
            String resolutionBrute = videoStream.getResolution();
            int bitrateTemp = Integer.parseInt(resolutionBrute.replace("p","").trim());
            DBLog.e(TAG, "newpipe format : "+videoStream.getFormat()+"resolution: "+bitrateTemp);
            String format = videoStream.getFormat().toString();
            // The loop never breaks, so when several formats share the target resolution, the last
            // one in list order is returned.
            if (bitrateTemp == maxBitRate) {
                path = videoStream.getContent();
            }
        }
        DBLog.e(TAG, "Newpipe getLinkVideoYt : " + path);
        return path;
    }

    /**
     * Returns the content of the first audio stream in the list, because the assignment after the
     * loop replaces whatever the loop chose. An empty list throws at get(0) inside
     * getMaxBitRateAudio.
     */
    public static String getLinkAudioYt(List<AudioStream> listAudioOnly) {
        int maxBitRate = getMaxBitRateAudio(listAudioOnly);
        String path = "";

        for (AudioStream videoStream: listAudioOnly) {
            int bitrateTemp = videoStream.getAverageBitrate();
            if (bitrateTemp == maxBitRate) {
                path = videoStream.getUrl();
            }
        }
        DBLog.e(TAG, "getLinkAudioYt: "+listAudioOnly.get(0).getContent());
        path = listAudioOnly.get(0).getContent();
        return path;
    }

    /**
     * Starts from the first stream's average bitrate and raises it only to larger positive values.
     * For example, -1, 128, 160 gives 160, while a list holding only -1 gives -1.
     */
    public static int getMaxBitRateAudio(List<AudioStream> listAudioOnly) {
        int maxBitRate = listAudioOnly.get(0).getAverageBitrate();
        for (AudioStream videoStream: listAudioOnly) {
            if (videoStream.getAverageBitrate() > 0) {
                if (videoStream.getAverageBitrate() > maxBitRate) {
                    maxBitRate = videoStream.getAverageBitrate();
                }
            }
        }
        DBLog.e(TAG, "Newpipe getMaxBitRateAudio : " + maxBitRate);
        return maxBitRate;
    }

    /**
     * The target comes from getMaxBitRateVideo. A fallback bound that no vp9 stream has leaves the
     * empty string.
     */
    public static String getLinkVideoYtBest(List<VideoStream> lisVideoOnly, long videoDuration) {

        int maxBitRate = getMaxBitRateVideo(lisVideoOnly, videoDuration);
        String path = "";

        for (VideoStream videoStream: lisVideoOnly) {
            String resolutionBrute = videoStream.getResolution();
            int bitrateTemp = Integer.parseInt(resolutionBrute.split("p")[0].trim());
            DBLog.e(TAG, "newpipe getLinkVideoYtBestformat : "+videoStream.getFormat()+"resolution: "+bitrateTemp);
            if (bitrateTemp == maxBitRate && videoStream.getCodec().equals("vp9")) {
                path = videoStream.getContent();
            }
        }
        DBLog.e(TAG, "Newpipe getLinkVideoYtBest : " + path);
        return path;
    }

    /**
     * Same matching as getLinkVideoYtBest, with the target taken from getMediumBitRateVideo.
     */
    public static String getLinkVideoYtMedium(List<VideoStream> lisVideoOnly, long videoDuration) {

        int midiumBitrate = getMediumBitRateVideo(lisVideoOnly, videoDuration);
        String path = "";

        for (VideoStream videoStream: lisVideoOnly) {
            String resolutionBrute = videoStream.getResolution().toString();
            String[] splitedResolution = resolutionBrute.split("p");
            int  bitrateTemp = Integer.parseInt(splitedResolution[0].trim());
            DBLog.e(TAG, "newpipe getLinkVideoYtMedium format : "+videoStream.getFormat()+"resolution: "+bitrateTemp);
            if (bitrateTemp == midiumBitrate && videoStream.getCodec().equals("vp9")) {
                path = videoStream.getContent();
            }
        }
        DBLog.e(TAG, "Newpipe getLinkVideoYtMedium : " + path);
        return path;
    }

    /**
     * The target comes from getMinimumBitRateVideo. Streams with no codec are skipped before the
     * vp9 test, so equals is never called on null.
     */
    public static String getLinkVideoYtMinium(List<VideoStream> lisVideoOnly) {

        int minimumBitrate = getMinimumBitRateVideo(lisVideoOnly);
        String path = "";

        for (VideoStream videoStream: lisVideoOnly) {
            String resolutionBrute = videoStream.getResolution().toString();
            String[] splitedResolution = resolutionBrute.split("p");
            int  bitrateTemp = Integer.parseInt(splitedResolution[0].trim());
            DBLog.e(TAG, "newpipe getLinkVideoYtMinium format : "+videoStream.getResolution()+"resolution: "+bitrateTemp);
            if (videoStream.getCodec()==null) {
                continue;
            }
            if (bitrateTemp == minimumBitrate && videoStream.getCodec().equals("vp9")) {
                path = videoStream.getContent();
            }
        }
        DBLog.e(TAG, "Newpipe getLinkVideoYtMinium : " + path);
        return path;
    }

    /**
     * Level 3 uses 480–720, level 2 uses 360–480, and level 1 or any other value uses 240–360,
     * with both bounds exclusive. With no stream inside the range it returns the upper bound: for
     * example, level 2 with 720p, 480p and 360p gives 480.
     */
    public static int getMinimumBitRateVideo(List<VideoStream> lisVideoOnly) {
        int stardardResolution = 240;
        int minimumResolution = 360;
        switch (SettingManager.getQualityYT()) {
            case 3:
                stardardResolution = 480;
                minimumResolution = 720;
                break;
            case 2:
                stardardResolution = 360;
                minimumResolution = 480;
                break;
            case 1:
                stardardResolution = 240;
                minimumResolution = 360;
                break;
            default:
                break;
        }
        // Each match lowers the upper bound, so the lowest resolution in range wins
        for (VideoStream videoStream: lisVideoOnly) {
            String resolution = videoStream.getResolution().toString();
            String[] splitedResolution = resolution.split("p");
            int bitRate = Integer.parseInt(splitedResolution[0].trim());
            // For example, level 3 with 640p then 540p first narrows the range to 480–640, then to
            // 480–540, giving 540.
            if (stardardResolution < bitRate && bitRate < minimumResolution) {
                DBLog.e(TAG, "Newpipe getMinimumBitRateVideo Bitrate have   : "+bitRate);
                minimumResolution = bitRate;
            }
        }
        DBLog.e(TAG, "Newpipe getMinimumBitRateVideo Bitrate default   : "+minimumResolution);
        return minimumResolution;
    }
}
