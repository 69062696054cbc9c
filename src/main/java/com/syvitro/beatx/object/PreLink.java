/*
 * Gson-mapped settings block that holds a CDN link, an error string, download settings, Youtubess
 * data, an NTP server value, idle-screen data and a syrevio_random value.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;
import com.syvitro.beatx.object.youtubess.Youtubess;

public class PreLink {
    @SerializedName("cdnlink")
    String cdnlink;
    @SerializedName("err")
    String err;
    @SerializedName("download")
    SettingDownload settingDownload;
    @SerializedName("youtubess")
    Youtubess youtubess;
    @SerializedName("ntp_server")
    String ntp_server;

    /**
     * The idle-screen and random values have getters but no setters in this class.
     */
    @SerializedName("syrevio_idle_screen")
    SyrevioIdleScreen syrevioIdleScreen;

    @SerializedName("syrevio_random")
    String syrevio_random;


    public PreLink() {
    }

    public String getCdnlink() {
        return cdnlink;
    }

    public void setCdnlink(String cdnlink) {
        this.cdnlink = cdnlink;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public SettingDownload getSettingDownload() {
        return settingDownload;
    }

    public void setSettingDownload(SettingDownload settingDownload) {
        this.settingDownload = settingDownload;
    }

    public Youtubess getYoutubess() {
        return youtubess;
    }

    public void setYoutubess(Youtubess youtubess) {
        this.youtubess = youtubess;
    }

    public String getNtp_server() {
        return ntp_server;
    }

    public void setNtp_server(String ntp_server) {
        this.ntp_server = ntp_server;
    }

    public SyrevioIdleScreen getSyrevioIdleScreen() {
        return syrevioIdleScreen;
    }

    public String getSyrevio_random() {
        return syrevio_random;
    }
}
