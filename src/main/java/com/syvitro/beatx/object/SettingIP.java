/*
 * Groups a YouTube setting, a YouTube server setting and an error text, each read from its own
 * JSON key.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

public class SettingIP {

	/**
	 * These fields are package-private, so classes in the same package can touch them without the
	 * accessors.
	 */
	@SerializedName("youtube")
	Youtube youtube;
	@SerializedName("err")
	String err;
	@SerializedName("youtube_server")
	YoutubeServer youtubeServer;

	public String getErr() {
		return err;
	}
	public void setErr(String err) {
		this.err = err;
	}
	public Youtube getYoutube() {
		return youtube;
	}
	public void setYoutube(Youtube youtube) {
		this.youtube = youtube;
	}
	public YoutubeServer getYoutubeServer() {
		return youtubeServer;
	}
	public void setYoutubeServer(YoutubeServer youtubeServer) {
		this.youtubeServer = youtubeServer;
	}


}
