/*
 * Gson maps one flat JSON object of flags, strings, integers and a list of SongObject onto this
 * class, and the getters and setters only read and write those fields, with no checks or
 * conversion. Several Java names differ from their JSON keys, so the @SerializedName value, not
 * the field or accessor name, decides which key each field binds to. Only some fields carry
 * @Expose; a Gson built with excludeFieldsWithoutExposeAnnotation reads and writes only those and
 * leaves the rest at their defaults.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SyncDataObject {
    @SerializedName("nasYoutube")
    private String nasYoutube;
    /**
     * Each boolean flag stays false when its key is absent from the JSON.
     */
    @SerializedName("is_youtube_player")
    private boolean isYoutubePlayer;
    @SerializedName("is_show_youtube")
    private boolean isShowYoutube;
    @SerializedName("is_show_soundcloud")
    private boolean isShowSoundcloud;
    @SerializedName("nas_soundcloud_off")
    private boolean nasSoundCloudOff;
    @SerializedName("enableL4")
    private boolean enableL4;

    /**
     * The accessor comes before its field; Java allows fields to be declared anywhere in the class
     * body, so the order has no effect.
     */
    public boolean isScoreModeYT() {
        return isScoreModeYT;
    }

    public void setScoreModeYT(boolean scoreModeYT) {
        isScoreModeYT = scoreModeYT;
    }

    @SerializedName("is_score_mode_yt")
    private boolean isScoreModeYT;
    @Expose
    @SerializedName("enableYtNas")
    private boolean enableYtNas;

    /**
     * duration and currentPosition are held as text exactly as received; nothing here turns them
     * into numbers.
     */
    @SerializedName("duration")
    private String duration;

    @SerializedName("current_position")
    private String currentPosition;

    public boolean isEnableL4() {
        return enableL4;
    }

    public void setEnableL4(boolean enableL4) {
        this.enableL4 = enableL4;
    }

    public String getKtvId() {
        return ktvId;
    }

    public void setKtvId(String ktvId) {
        this.ktvId = ktvId;
    }

    @SerializedName("ktvId")
    private String ktvId;

    public int getTrack() {
        return track;
    }

    public void setTrack(int track) {
        this.track = track;
    }

    /**
     * An absent track key leaves 0.
     */
    @Expose
    @SerializedName("track")
    private int track;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Expose
    @SerializedName("md5")
    private String md5;

    public String getNas() {
        return nas;
    }

    public void setNas(String nas) {
        this.nas = nas;
    }

    @Expose
    @SerializedName("nas")
    private String nas;

    /**
     * hidden is an int, so a missing key reads as 0.
     */
    @Expose
    @SerializedName("hidden")
    private int hidden;

    public int getHidden() {
        return hidden;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }

    @Expose
    @SerializedName("serial")
    private String serial;

    /**
     * Explicitly null, and it stays null if the datas key is absent, so getDatas can return null
     * rather than an empty list. The getter and setter pass the same list reference, so changes
     * made through either one show up in this object.
     */
    @Expose
    @SerializedName("datas")
    private List<SongObject> datas = null;
    /**
     * play, tone and lip are ints that default to 0 when missing.
     */
    @Expose
    @SerializedName("play")
    private int play;
    @Expose
    @SerializedName("tone")
    private int tone;
    @Expose
    @SerializedName("lip")
    private int lip;

    public boolean isMallMode() {
        return isMallMode;
    }

    public void setMallMode(boolean mallMode) {
        isMallMode = mallMode;
    }

    /**
     * The Java field keeps the is prefix, while the accessors are isMallMode and setMallMode; the
     * JSON key is is_mall_mode.
     */
    @SerializedName("is_mall_mode")
    private boolean isMallMode;

    public String getOptionYoutube() {
        return optionYoutube;
    }

    public void setOptionYoutube(String optionYoutube) {
        this.optionYoutube = optionYoutube;
    }

    @SerializedName("optionYoutube")
    private String optionYoutube;

    public String getDuration() {
        return duration;
    }

    /**
     * The underscore in the accessor name follows the field name, safe_search, rather than Java
     * camel case.
     */
    public String getSafe_search() {
        return safe_search;
    }

    public void setSafe_search(String safe_search) {
        this.safe_search = safe_search;
    }

    @SerializedName("safe_search")
    private String safe_search;

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(String currentPosition) {
        this.currentPosition = currentPosition;
    }
    public boolean isEnableYtNas() {
        return enableYtNas;
    }

    public void setEnableYtNas(boolean enableYtNas) {
        this.enableYtNas = enableYtNas;
    }

    public List<SongObject> getDatas() {
        return datas;
    }

    public void setDatas(List<SongObject> datas) {
        this.datas = datas;
    }


    public int getPlay() {
        return play;
    }

    public void setPlay(int play) {
        this.play = play;
    }

    public int getTone() {
        return tone;
    }

    public void setTone(int tone) {
        this.tone = tone;
    }

    public int getLip() {
        return lip;
    }

    public void setLip(int lip) {
        this.lip = lip;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public boolean isYoutubePlayer() {
        return isYoutubePlayer;
    }

    public void setYoutubePlayer(boolean youtubePlayer) {
        isYoutubePlayer = youtubePlayer;
    }

    public boolean isShowYoutube() {
        return isShowYoutube;
    }

    public void setShowYoutube(boolean showYoutube) {
        isShowYoutube = showYoutube;
    }

    public boolean isShowSoundcloud() {
        return isShowSoundcloud;
    }

    public void setShowSoundcloud(boolean showSoundcloud) {
        isShowSoundcloud = showSoundcloud;
    }

    public String getNasYoutube() {
        return nasYoutube;
    }

    public void setNasYoutube(String nasYoutube) {
        this.nasYoutube = nasYoutube;
    }

    public boolean isNasSoundCloudOff() {
        return nasSoundCloudOff;
    }

    public void setNasSoundCloudOff(boolean nasSoundCloudOff) {
        this.nasSoundCloudOff = nasSoundCloudOff;
    }

    public String getMinutesRainBow() {
        return minutesRainBow;
    }

    public void setMinutesRainBow(String minutesRainBow) {
        this.minutesRainBow = minutesRainBow;
    }

    /**
     * The JSON key is singular, minute_rainbow, but the field and accessors use minutesRainBow.
     */
    @SerializedName("minute_rainbow")
    private String minutesRainBow;

    public String getVersionYoutubeApp() {
        return versionYoutubeApp;
    }

    public void setVersionYoutubeApp(String versionYoutubeApp) {
        this.versionYoutubeApp = versionYoutubeApp;
    }

    @SerializedName("version_youtube_app")
    private String versionYoutubeApp;

    public int getServer_youtube() {
        return server_youtube;
    }

    public void setServer_youtube(int server_youtube) {
        this.server_youtube = server_youtube;
    }

    /**
     * server_youtube is read as an int, so a missing key gives 0.
     */
    @SerializedName("server_youtube")
    private int server_youtube;

    /**
     * The accessors spell this getIPAddress and setIPAddress, and the setter's parameter is named
     * ip.
     */
    @Expose
    @SerializedName("ip_address")
    private String ipAddress;

    public String getIPAddress() {
        return ipAddress;
    }

    public void setIPAddress(String ip) {
        this.ipAddress = ip;
    }

    @Expose
    @SerializedName("token_rainbow")
    private String tokenRainbow;

    public String getTokenRainbow() {
        return tokenRainbow;
    }

    public void setTokenRainbow(String tokenRainbow) {
        this.tokenRainbow = tokenRainbow;
    }

    @Expose
    @SerializedName("ip_rainbow")
    private String ipRainbow;

    public String getIpRainbow() {
        return ipRainbow;
    }

    public void setIpRainbow(String ipRainbow) {
        this.ipRainbow = ipRainbow;
    }
}
