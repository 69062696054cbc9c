/*
 * Holds a settings block read by Gson, where each @SerializedName value names the JSON key a field
 * is filled from. It carries integer flags (app_enable, player, enable, server_enable,
 * iframe_enable, nas), string values (time_out, hdd, hdd_allow, duration, safe_search) and a
 * nested SearchYoutube object. Fields and accessors are interleaved rather than grouped.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

public class Youtube {
    @SerializedName("app_enable")
    private int app_enable;
    @SerializedName("player")
    private int player;
    @SerializedName("enable")
    private int enable;
    @SerializedName("server_enable")
    private int server_enable;
    /**
     * Starts as "0", so getTime_out returns "0" rather than null until a value is set.
     */
    @SerializedName("time_out")
    private String time_out = "0";
    @SerializedName("hdd")
    private String hdd;

    public String getTime_out() {
        return time_out;
    }

    public void setTime_out(String time_out) {
        this.time_out = time_out;
    }

    public String getHdd() {
        return hdd;
    }

    public void setHdd(String hdd) {
        this.hdd = hdd;
    }

    public String getHdd_allow() {
        return hdd_allow;
    }

    public void setHdd_allow(String hdd_allow) {
        this.hdd_allow = hdd_allow;
    }

    public SearchYoutube getSearchYoutube() {
        return searchYoutube;
    }

    public void setSearchYoutube(SearchYoutube searchYoutube) {
        this.searchYoutube = searchYoutube;
    }

    /**
     * The annotation applies to the hdd_allow declaration below, despite the blank lines between
     * them.
     */
    @SerializedName("hdd_allow")


    private String hdd_allow;
    /**
     * A nested object that Gson fills from the JSON object under the searchYoutube key.
     */
    @SerializedName("searchYoutube")
    private SearchYoutube searchYoutube;
    @SerializedName("iframe_enable")
    private int iframe_enable;
    @SerializedName("duration")
    private String duration;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getIframe_enable() {
        return iframe_enable;
    }

    public void setIframe_enable(int iframe_enable) {
        this.iframe_enable = iframe_enable;
    }

    public String getSafe_search() {
        return safe_search;
    }

    public void setSafe_search(String safe_search) {
        this.safe_search = safe_search;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    /**
     * There is no getPlayer, so the player value is read back through isPlayer.
     */
    public void setPlayer(int player) {
        this.player = player;
    }

    @SerializedName("safe_search")
    private String safe_search;


    public int getApp_enable() {
        return app_enable;
    }

    public void setApp_enable(int app_enable) {
        this.app_enable = app_enable;
    }

    public int getServer_enable() {
        return server_enable;
    }

    public void setServer_enable(int server_enable) {
        this.server_enable = server_enable;
    }

    /**
     * Returns the same int field as getEnable; despite the is prefix, it does not return a
     * boolean.
     */
    public int isEnable() {
        return enable;
    }

    public int isPlayer() {
        return player;
    }


    public int getNas() {
        return nas;
    }


    public void setNas(int nas) {
        this.nas = nas;
    }

    @SerializedName("nas")
    private int nas;
}
