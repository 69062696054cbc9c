/*
 * Holds the download switches: an int enable flag, song and image values, an apk install flag, and
 * allowed date and time text.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

public class SettingDownload {

	@SerializedName("enable")
	private int enable;

	@SerializedName("song")
	private String downloadSong;
	
	@SerializedName("image")
	private String downloadImage;
	
	/**
	 * Gson uses the no-argument constructor when one exists, so field initializers run. A reply
	 * without "apk" therefore leaves this at "0".
	 */
	@SerializedName("apk")
	private String enableInstallApk = "0";

	@SerializedName("allow_date")
	private String allow_date;

	/**
	 * The key "allow_Time" has a capital T, and Gson matches keys with their exact case.
	 */
	@SerializedName("allow_Time")
	private String allow_Time;

	public SettingDownload() {
	}
	/**
	 * The three-argument constructor leaves enableInstallApk at "0" and both allow values null.
	 */
	public SettingDownload(int enable, String downloadSong, String downloadImage) {
		super();
		this.enable = enable;
		this.downloadSong = downloadSong;
		this.downloadImage = downloadImage;
	}
	public int getEnable() {
		return enable;
	}
	public void setEnable(int enable) {
		this.enable = enable;
	}
	public String getDownloadSong() {
		return downloadSong;
	}
	public void setDownloadSong(String downloadSong) {
		this.downloadSong = downloadSong;
	}
	public String getDownloadImage() {
		return downloadImage;
	}
	public void setDownloadImage(String downloadImage) {
		this.downloadImage = downloadImage;
	}
	public String getEnableInstallApk() {
		return enableInstallApk;
	}
	public void setEnableInstallApk(String enableInstallApk) {
		this.enableInstallApk = enableInstallApk;
	}

	public String getAllow_date () {
		return allow_date;
	}

	public void setAllow_date (String allow_date) {
		this.allow_date = allow_date;
	}

	public String getAllow_Time () {
		return allow_Time;
	}

	public void setAllow_Time (String allow_Time) {
		this.allow_Time = allow_Time;
	}
}
