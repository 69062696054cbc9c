/*
 * Holds static helpers of two kinds: device-time helpers and stream pickers. The time helpers run
 * work on the lightweight background executor from DBExecutorSupplier. getNtpServer reads the
 * global ntp_server setting through a shell and then hands off to setTime, which writes a new
 * value through a root shell. isTimeNow asks an SNTP server for the time and toggles automatic
 * time when the calendar day differs from the local clock. The picker methods scan VideoStream or
 * AudioStream lists, turn resolution text into integers, choose a target value and return a
 * matching stream's URL or content.
 */
package com.syvitro.beatx.utils;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;

import com.google.gson.Gson;
import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.beatx.utils.parseyoutube.html.stream.AudioStream;
import com.syvitro.beatx.utils.parseyoutube.html.stream.VideoStream;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.utils.DBLog;

import java.util.TimeZone;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Utils {

    private static String TAG = Utils.class.getName();

    public static void getNtpServer(DBFragmentActivity mContext, String ntpServer) {

        DBExecutorSupplier.getInstance().forLightWeightBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs without su, so the read has only the app's own process rights; its
                    // output is only logged and does not change the value written later.
                    Process p = Runtime.getRuntime().exec("settings get global ntp_server ");
                    InputStreamReader isr = new InputStreamReader(p.getInputStream());
                    BufferedReader br = new BufferedReader(isr);
                    String lineIn;
                    // The do-while logs every line, including the final null that marks the end of
                    // output.
                    do {
                        lineIn = br.readLine();
                        DBLog.e("TAG", "ntp_server " + lineIn);
                    } while (lineIn != null);
                    // setTime runs only after the output is drained, and it queues a separate
                    // background task, so this call returns without waiting for the write.
                    setTime(mContext, ntpServer);
                    p.getInputStream().close();
                } catch (Exception ex) {
                    System.out.println("Problem reading stream getInputStream: " + ex);
                    ex.printStackTrace();
                }
            }
        });

    }

    public static void isTimeNow(Context mContext) {
        // Asks SNTPClient for the time from the server stored in SettingManager at call time,
        // passing the Asia/Colombo zone; the answer arrives in the listener below.
        SNTPClient.getDate(TimeZone.getTimeZone("Asia/Colombo"), SettingManager.getNtpServer(), new SNTPClient.Listener() {
            @Override
            public void onTimeResponse(String rawDate, Date date, Exception exception) {
                Date nowDate = new Date(System.currentTimeMillis());
                // Compares only the month/day/year text of the local clock and the server date,
                // both formatted in the device default zone. A drift of minutes within one day
                // leaves settings alone, while a drift that crosses midnight triggers the toggle.
                if (!new SimpleDateFormat("MM/dd/yyyy").format(nowDate).equals(new SimpleDateFormat("MM/dd/yyyy").format(new Date(date.getTime())))) {
                    // Toggle automatic time off and back on so the device resyncs
                    Settings.Global.putInt(mContext.getContentResolver(), Settings.Global.AUTO_TIME, 0);

                    // The no-argument Handler binds to the Looper of the thread running this
                    // callback, so that thread must have one; re-enabling runs 2000 ms later.
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Settings.Global.putInt(mContext.getContentResolver(), Settings.Global.AUTO_TIME, 1);
                        }
                    }, 2000);
                }
            }
        });
    }

    public static void setTime(DBFragmentActivity activity, String ntpServer) {
        DBExecutorSupplier.getInstance().forLightWeightBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                // shellQuote keeps spaces or shell characters in the server value as one argument
                // to settings put; the trailing newline makes the su shell run the line.
                String commandString = "settings put global ntp_server " + shellQuote(ntpServer) + "\n";
                DBLog.e("TAG", "put ntp_server " + ntpServer);
                try {
                    Process su = Runtime.getRuntime().exec("su");
                    DataOutputStream outputStream = new DataOutputStream(su.getOutputStream());
                    outputStream.writeBytes(commandString);
                    outputStream.flush();
                    // Sending exit ends the root shell, which lets waitFor return instead of
                    // blocking on a shell that stays open.
                    outputStream.writeBytes("exit\n");
                    outputStream.flush();
                    su.waitFor();
                } catch (Exception e) {
                    DBLog.e("TAG", " ntp_server Exception " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
     * quote, reopen); for example a'b becomes 'a'\''b'. A null value becomes the text null.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    public static int getMaxBitRateVideo(Context mContext, List<VideoStream> listVideos, long duration) {
        // The cap depends on quality setting 2 and on whether duration is below the stored maximum
        // song duration: 720 or 480 for quality 2, otherwise 480 or 360.
        int maxBitRateVideo = 480;
        if (SettingManager.getQualityYT() == 2) {
            // The stored maximum duration is a string that must parse as a long, or
            // NumberFormatException is thrown.
            if (duration < Long.parseLong(SettingManager.getMaxDurationSong(mContext))) {
                maxBitRateVideo = 720;
            } else {
                maxBitRateVideo = 480;
            }
        } else {
            if (duration < Long.parseLong(SettingManager.getMaxDurationSong(mContext))) {
                maxBitRateVideo = 480;
            } else {
                maxBitRateVideo = 360;
            }
        }
        // Returns the first stream in list order whose resolution is at or below the cap, so order
        // matters: with cap 720, [1080p, 720p, 480p] gives 720 but [360p, 720p] gives 360. If no
        // stream qualifies, the bare cap is returned.
        for (VideoStream videoItem : listVideos
        ) {
            // The resolution text with every p removed must parse as an integer, else
            // NumberFormatException is thrown.
            int videoBitRate = Integer.parseInt(videoItem.getResolution().replace("p", "").trim());
            if (videoBitRate <= maxBitRateVideo) {
                DBLog.e(TAG, "Newpipe maxVideoBitrate videoBitRate : " + videoBitRate);
                return videoBitRate;
            }
        }
        DBLog.e(TAG, "Newpipe maxVideoBitrate  : " + maxBitRateVideo);
        return maxBitRateVideo;
    }

    public static int getMaxBitRateVideoLow(List<VideoStream> listVideos, long duration) {
        // Seeds the maximum from the first stream, so an empty list throws; the loop then keeps
        // the highest resolution, for example [360p, 720p, 480p] gives 720.
        int maxBitRateVideo = Integer.parseInt(listVideos.get(0).getResolution().replace("p", "").trim());
        for (VideoStream videoItem : listVideos
        ) {
            int videoBitRate = Integer.parseInt(videoItem.getResolution().replace("p", "").trim());
            if (videoBitRate > maxBitRateVideo) {
                maxBitRateVideo = videoBitRate;
            }
        }
        DBLog.e(TAG, "Newpipe maxVideoBitrate  : " + maxBitRateVideo);

        return maxBitRateVideo;
    }

    public static int getMaxBitRateAudio(List<AudioStream> listStreams) {
        // Seeds from the first stream's bitrate even if it is zero or negative, and only positive
        // bitrates can raise it. For example [-1, 128, 160] gives 160, while a list of only
        // non-positive values returns the first one. An empty list throws.
        int maxAudioBitrate = listStreams.get(0).getAverageBitrate();
        for (AudioStream item : listStreams
        ) {
            if (item.getAverageBitrate() > 0) {
                if (item.getAverageBitrate() > maxAudioBitrate) {
                    maxAudioBitrate = item.getAverageBitrate();
                }
            }
        }
        DBLog.e(TAG, "Newpipe maxaudioBitrate : " + maxAudioBitrate);
        return maxAudioBitrate;
    }

    public static int getMaxBitRateVideoYoutube(List<VideoStream> listVideo) {
        int maxBitRate = 0;
        DBLog.e(TAG, "Newpipe maxBitRate(0): 480");
        maxBitRate = 480;
        for (int i = 1; i < listVideo.size(); i++) {
            int videoBitRate = Integer.parseInt(listVideo.get(i).getResolution().substring(0, 3).trim());
            DBLog.e(TAG, "Newpipe videoBitRate: " + videoBitRate);
            if (maxBitRate <= videoBitRate) {
                maxBitRate = videoBitRate;
            }
        }
        if (maxBitRate >= 1080) {
            maxBitRate = 1080;
        }
        DBLog.e(TAG, "Newpipe maxVideoBitrate1080  : " + maxBitRate);
        return 480;
    }

    public static String getLinkVideoServer1Yt(List<VideoStream> videoStreams) {
        // An empty list throws here from get(0).
        int maxBitRate = Integer.parseInt(videoStreams.get(0).getResolution().replace("p", "").trim());

        for (VideoStream item : videoStreams
        ) {
            int videoBitRate = Integer.parseInt(item.getResolution().replace("p", "").trim());
            if (videoBitRate > maxBitRate) {
                maxBitRate = videoBitRate;
            }
        }
        DBLog.e(TAG, "Newpipe maxVideoBitrate  : " + maxBitRate);

        String link = "";

        // The first pass found the highest resolution; this pass keeps the last stream that has
        // it, so among duplicates the later one wins.
        for (VideoStream item : videoStreams
        ) {
            int videoBitRate = Integer.parseInt(item.getResolution().replace("p", "").trim());
            if (videoBitRate == maxBitRate) {
                link = item.getUrl();
            }
        }
        DBLog.e(TAG, "Newpipe getLinkVideoYt : " + link);
        return link;
    }

    /**
     * Returns the last video/mp4 stream whose resolution equals the cap, which is chosen among the
     * mp4 streams.
     */
    public static String getLinkVideoYt(Context mContext, List<VideoStream> videoStreams, long duration) {
        // Logs the whole stream list, serialized to JSON by Gson, before filtering.
        DBLog.e(TAG, "newpipe link = " + new Gson().toJson(videoStreams));
        String link = "";
        List<VideoStream> mp4Streams = new ArrayList<>();
        for (VideoStream item : videoStreams) {
            if (item.getFormat().getMimeType().equals("video/mp4")) mp4Streams.add(item);
        }
        // If no mp4 stream is at or below the cap, the bare cap returned here equals no mp4
        // resolution, and the method returns an empty string.
        int maxBitRate = getMaxBitRateVideo(mContext, mp4Streams, duration);
        for (VideoStream item : videoStreams
        ) {
            DBLog.e(TAG, "newpipe getFormat = " + item.getFormat().getMimeType());
            if (item.getFormat().getMimeType().equals("video/mp4")) {
                int videoBitRate = Integer.parseInt(item.getResolution().replace("p", "").trim());
                if (videoBitRate == maxBitRate) {
                    link = item.getUrl();
                }
            }
        }
        DBLog.e(TAG, "Newpipe getLinkVideoYt : " + link);

        return link;
    }

    public static String getLinkVideoYtLow(List<VideoStream> videoStreams, long duration) {
        // A null or empty list returns an empty string at once, which keeps getMaxBitRateVideoLow
        // from reading index 0 of an empty list.
        if (videoStreams != null && videoStreams.size() > 0) {
            int maxBitRate = getMaxBitRateVideoLow(videoStreams, duration);
            // The first URL is the fallback; the loop overwrites it with the last stream that has
            // the highest resolution.
            String link = videoStreams.get(0).getUrl();
            for (VideoStream item : videoStreams
            ) {
                int videoBitRate = Integer.parseInt(item.getResolution().replace("p", "").trim());
                if (videoBitRate == maxBitRate) {
                    link = item.getUrl();
                }
            }
            DBLog.e(TAG, "Newpipe getLinkVideoYt : " + link);
            return link;
        } else {
            return "";
        }
    }

    public static String getLinkVideo1080Yt(Context mContext, List<VideoStream> videoStreams, long duration) {
        int maxBitRate = getMaxBitRateVideoYoutube(videoStreams);
        String link = "";
        for (VideoStream item : videoStreams
        ) {
            // Only the first three characters of the resolution are parsed, so text shorter than
            // three characters throws. If no stream matches the value from
            // getMaxBitRateVideoYoutube, the link stays empty.
            int videoBitRate = Integer.parseInt(item.getResolution().substring(0, 3).trim());
            DBLog.e(TAG, "Newpipe getMimeType  : " + item.getFormat().getMimeType());
            if (videoBitRate == maxBitRate) {
                link = item.getUrl();
            }
        }
        DBLog.e(TAG, "Newpipe getLinkVideo1080Yt : " + link);

        return link;
    }

    public static String getLinkAudioYt(List<AudioStream> audioStreams) {
        // getMaxBitRateAudio throws on an empty list before anything is returned.
        int maxBitRate = getMaxBitRateAudio(audioStreams);
        for (AudioStream item : audioStreams) {
            int audioBitRate = item.getAverageBitrate();
            if (audioBitRate == maxBitRate) {
                item.getUrl();
            }
        }
        DBLog.e(TAG, "getLinkAudioYt: " + audioStreams.get(0).getContent());

        // The returned value is the content string of the first stream in the list.
        return audioStreams.get(0).getContent();
    }
}
