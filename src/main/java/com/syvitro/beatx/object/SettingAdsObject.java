/*
 * Maps an advertising settings reply into flat values and several nested ad configurations. Each
 * nested configuration is read from its own JSON key, and several keys differ from the field names
 * that hold them.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

public class SettingAdsObject {
	/**
	 * enable is an int, so it reads as 0 when the key is missing.
	 */
	@SerializedName("enable")
	private int enable;
	
	/**
	 * Volume arrives as text and is not converted here.
	 */
	@SerializedName("vol")
	private String vol;
	
	/**
	 * min_time defaults to 0 when "min_time" is absent.
	 */
	@SerializedName("min_time")
	private int min_time;
	@SerializedName("link_video")
	private String link_video;
	@SerializedName("link_banner")
	private String link_banner;
	
	@SerializedName("ads_banner")
	private BannerAds bannerAds;
	
	@SerializedName("ads_idle")
	private IdleAds ads_idle;
	
	@SerializedName("ads_next")
	private AdsNext ads_next;

	/**
	 * The "ads_ktv_banner" key feeds the BannerKtvAdsUreka type.
	 */
	@SerializedName("ads_ktv_banner")
	private BannerKtvAdsUreka adsKtvBanner;
    
	/**
	 * The "ads_fullscreen" key is stored in a field named for SoundCloud ad settings. Renaming the
	 * field does not change the key.
	 */
	@SerializedName("ads_fullscreen")
	private SoundCloudAdsSetting soundCloudAdsSetting;


	public SoundCloudAdsSetting getSoundCloudAdsSetting () {
		return soundCloudAdsSetting;
	}

	public void setSoundCloudAdsSetting (SoundCloudAdsSetting soundCloudAdsSetting) {
		this.soundCloudAdsSetting = soundCloudAdsSetting;
	}

	public IdleAds getAds_idle() {
		return ads_idle;
	}
	
	public void setAds_idle(IdleAds ads_idle) {
		this.ads_idle = ads_idle;
	}
	
	public int getMin_time() {
		return min_time;
	}
	public void setMin_time(int min_time) {
		this.min_time = min_time;
	}
	
	/**
	 * The accessors are spelled getAsd_next and setAsd_next, but they read and write ads_next.
	 * Callers must use that spelling.
	 */
	public AdsNext getAsd_next() {
		return ads_next;
	}
	
	public void setAsd_next(AdsNext ads_next) {
		this.ads_next = ads_next;
	}
	
	public String getLink_video() {
		return link_video;
	}
	public void setLink_video(String link_video) {
		this.link_video = link_video;
	}
	public String getLink_banner() {
		return link_banner;
	}
	public void setLink_banner(String link_banner) {
		this.link_banner = link_banner;
	}
	public BannerAds getBannerAds() {
		return bannerAds;
	}
	public void setBannerAds(BannerAds bannerAds) {
		this.bannerAds = bannerAds;
	}
	public int getEnable() {
		return enable;
	}
	public void setEnable(int enable) {
		this.enable = enable;
	}
	public BannerKtvAdsUreka getAdsKtvBanner () {
		return adsKtvBanner;
	}
	public void setAdsKtvBanner (BannerKtvAdsUreka adsKtvBanner) {
		this.adsKtvBanner = adsKtvBanner;
	}
	public String getVol() {
		return vol;
	}
	public void setVol(String vol) {
		this.vol = vol;
	}
	

}
