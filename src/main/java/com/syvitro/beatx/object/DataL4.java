/*
 * Nested data block of the download check reply: Gson fills a SpeedTimeAI from speed_time, an int
 * from downloadL4, a Youtube from youtube, and three timing strings. settingYoutube shares the
 * youtube key but is transient, so only code that calls its setter gives it a value.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataL4  {

    @Expose
    @SerializedName("speed_time")
    private SpeedTimeAI speedTimeAI;


    @SerializedName("downloadL4")
    private int downloadL4;

    @SerializedName("youtube")
    private Youtube youtube;

    /**
     * Because Gson skips transient fields by default, this repeated youtube name does not clash
     * with the field above, and JSON input never sets it.
     */
    @Expose
    @SerializedName("youtube")
    private transient SettingYoutube settingYoutube;


    /**
     * The three time_speed values stay strings; callers convert them and must handle null when a
     * key is absent.
     */
    @Expose
    @SerializedName("time_speed_complete")
    private String timeComplete;

    @Expose
    @SerializedName("time_speed_minimum")
    private String timeMinimum;

    @Expose
    @SerializedName("time_speed_possibly")
    private String timePossibly;

    public SettingYoutube getSettingYoutube() {
        return settingYoutube;
    }

    public void setSettingYoutube(SettingYoutube settingYoutube) {
        this.settingYoutube = settingYoutube;
    }

    public int getDownloadL4() {
        return downloadL4;
    }

    public void setDownloadL4(int downloadL4) {
        this.downloadL4 = downloadL4;
    }


    public Youtube getYoutube() {
        return youtube;
    }

    public void setYoutube(Youtube youtube) {
        this.youtube = youtube;
    }

    public String getTimeComplete() {
        return timeComplete;
    }

    public void setTimeComplete(String timeComplete) {
        this.timeComplete = timeComplete;
    }

    public String getTimePossibly() {
        return timePossibly;
    }

    public void setTimePossibly(String timePossibly) {
        this.timePossibly = timePossibly;
    }

    public String getTimeMinimum() {
        return timeMinimum;
    }

    public void setTimeMinimum(String timeMinimum) {
        this.timeMinimum = timeMinimum;
    }


    public SpeedTimeAI getSpeedTimeAI() {
        return speedTimeAI;
    }

    public void setSpeedTimeAI(SpeedTimeAI speedTimeAI) {
        this.speedTimeAI = speedTimeAI;
    }
}
