/*
 * Holds the app's settings as a mutable bean that Gson can map to and from JSON. Nested setting
 * groups sit under snake_case keys given by @SerializedName, while the box-level flags and strings
 * further down have no annotation. Each getter and setter reads or writes one field with no
 * checks, so nested groups stay null until they are set or parsed, and callers share the stored
 * references. No method depends on another, so calls can come in any order.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

public class SettingObjectV2 {
    /**
     * Defaults to "2". Gson builds the object through the implicit no-argument constructor, so
     * this value stays when parsed JSON has no "type" key and is replaced when it has one.
     */
    private String type = "2";

    public YoutubeServer getYoutubeServer() {
        return youtubeServer;
    }

    public void setYoutubeServer(YoutubeServer youtubeServer) {
        this.youtubeServer = youtubeServer;
    }

    /**
     * Maps this field to the JSON key "youtube_server", so the Java field name never appears in
     * the JSON.
     */
    @SerializedName("youtube_server")
    YoutubeServer youtubeServer;

    public YoutubeCdn getYoutubeCdn() {
        return youtubeCdn;
    }

    public void setYoutubeCdn(YoutubeCdn youtubeCdn) {
        this.youtubeCdn = youtubeCdn;
    }

    @SerializedName("youtube_cdn")
    YoutubeCdn youtubeCdn;

    /**
     * Read and written through getKaiObject and setKaiObject, not through accessors named after
     * the key.
     */
    @SerializedName("kai")
    KaiObject kai;

    @SerializedName("youtube")
    Youtube youtube;

    public GiftSetting getGiftSetting() {
        return giftSetting;
    }

    public void setGiftSetting(GiftSetting giftSetting) {
        this.giftSetting = giftSetting;
    }

    @SerializedName("gift")
    GiftSetting giftSetting;

    /**
     * The "soundcloud" key fills soundCloudSettings, a group kept apart from the
     * "soundcloud_offline" block below.
     */
    @SerializedName("soundcloud")
    SettingSoundCloud soundCloudSettings;

    @SerializedName("soundcloud_offline")
    SoundCloudOffline soundCloudOffline;

    public SoundCloudOffline getSoundCloudOffline() {
        return soundCloudOffline;
    }

    public void setSoundCloudOffline(SoundCloudOffline soundCloudOffline) {
        this.soundCloudOffline = soundCloudOffline;
    }

    @SerializedName("device")
    SettingDevice settingDevice;
    @SerializedName("ads")
    SettingAdsObject settingAdsObject;
    @SerializedName("download")
    SettingDownload settingDownload;
    @SerializedName("interval")
    SettingInterval settingInterval;

    public NewPipeYoutube getNewPipe() {
        return newPipe;
    }

    public void setNewPipe(NewPipeYoutube newPipe) {
        this.newPipe = newPipe;
    }

    @SerializedName("new_pipe")
    NewPipeYoutube newPipe;

    private String ktvCurrent;

    /**
     * Starts false. The setter is named setNasMode without the "is" prefix, while the JSON key
     * keeps it as "isNasMode".
     */
    private boolean isNasMode = false;

    private String boxName;
    private String password;
    /**
     * Primitive booleans read false when absent from the JSON, unlike the nested groups, which
     * stay null.
     */
    private boolean autoNextSong;
    private boolean scoreMode;
    private boolean enableHotSpot;
    private String languageCodeCurrent;

    /**
     * Returns null when no "kai" object was parsed or set.
     */
    public KaiObject getKaiObject() {
        return kai;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setKaiObject(KaiObject kai) {
        this.kai = kai;
    }

    public Youtube getYoutube() {
        return youtube;
    }

    public void setYoutube(Youtube youtube) {
        this.youtube = youtube;
    }

    public SettingSoundCloud getSoundCloudSettings() {
        return soundCloudSettings;
    }

    public void setSoundCloudSettings(SettingSoundCloud soundCloudSettings) {
        this.soundCloudSettings = soundCloudSettings;
    }

    public SettingAdsObject getSettingAdsObject() {
        return settingAdsObject;
    }

    public void setSettingAdsObject(SettingAdsObject settingAdsObject) {
        this.settingAdsObject = settingAdsObject;
    }

    public String getKtvCurrent() {
        return ktvCurrent;
    }

    public void setKtvCurrent(String ktvCurrent) {
        this.ktvCurrent = ktvCurrent;
    }

    public SettingDownload getSettingDownload() {
        return settingDownload;
    }

    public void setSettingDownload(SettingDownload settingDownload) {
        this.settingDownload = settingDownload;
    }

    public SettingInterval getSettingInterval() {
        return settingInterval;
    }

    public void setSettingInterval(SettingInterval settingInterval) {
        this.settingInterval = settingInterval;
    }

    public SettingDevice getSettingDevice() {
        return settingDevice;
    }

    public void setSettingDevice(SettingDevice settingDevice) {
        this.settingDevice = settingDevice;
    }

    public boolean isNasMode() {
        return isNasMode;
    }

    public void setNasMode(boolean nasMode) {
        isNasMode = nasMode;
    }
    public String getBoxName() {
        return boxName;
    }

    public void setBoxName(String boxName) {
        this.boxName = boxName;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Stores the value exactly as given, with no hashing or checks.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isAutoNextSong() {
        return autoNextSong;
    }

    public void setAutoNextSong(boolean autoNextSong) {
        this.autoNextSong = autoNextSong;
    }

    public boolean isScoreMode() {
        return scoreMode;
    }

    public void setScoreMode(boolean scoreMode) {
        this.scoreMode = scoreMode;
    }

    public boolean isEnableHotSpot() {
        return enableHotSpot;
    }

    public void setEnableHotSpot(boolean enableHotSpot) {
        this.enableHotSpot = enableHotSpot;
    }

    public String getLanguageCodeCurrent() {
        return languageCodeCurrent;
    }

    public void setLanguageCodeCurrent(String languageCodeCurrent) {
        this.languageCodeCurrent = languageCodeCurrent;
    }
}
