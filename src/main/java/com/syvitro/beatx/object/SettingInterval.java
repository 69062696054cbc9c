/*
 * Holds three values named token, setting and ping, kept as Strings. Any caller that uses them as
 * intervals must parse them and handle null when a key is absent.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

public class SettingInterval {
	@SerializedName("token")
	private String token;
	
	@SerializedName("setting")
	private String setting;
	
	@SerializedName("ping")
	private String ping;
	
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getSetting() {
		return setting;
	}
	public void setSetting(String setting) {
		this.setting = setting;
	}
	public String getPing() {
		return ping;
	}
	public void setPing(String ping) {
		this.ping = ping;
	}
}
