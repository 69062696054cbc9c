/*
 * Data holder for one device's settings, returned by SyncNetService.getDeviceInfoObject after
 * JsonHandle parses the response. Error details travel through the SyncResultObject superclass.
 * The fields are public, so they can be set directly or through the setters.
 */
package com.quanerix.syncthingandroid.object;

public class DeviceInfoObject extends SyncResultObject {

	/**
	 * Numeric fields default to 0 until set, so an unset loopTime or cityCode reads as 0, not as
	 * missing.
	 */
	public int loopTime, cityCode;
	public int deltaAds, deltaVideos;
	public String deviceId, introductId, label, ktvId;
	/**
	 * isInKAM and isAutoUpdate default to false when the parsed data does not set them.
	 */
	public boolean isInKAM, isAutoUpdate;
	public String getKtvId() {
		return ktvId;
	}
	public void setKtvId(String ktvId) {
		this.ktvId = ktvId;
	}
	public boolean isInKAM() {
		return isInKAM;
	}
	public void setInKAM(boolean isInKAM) {
		this.isInKAM = isInKAM;
	}
	public boolean isAutoUpdate() {
		return isAutoUpdate;
	}
	public void setAutoUpdate(boolean isAutoUpdate) {
		this.isAutoUpdate = isAutoUpdate;
	}
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public DeviceInfoObject() { }
    /**
     * Used for a failed result: err and msg go to SyncResultObject and every other field keeps its
     * default.
     */
    public DeviceInfoObject(String err, String msg) {
		super(err, msg);
	}
	public String getIntroductId() {
		return introductId;
	}
	public void setIntroductId(String introductId) {
		this.introductId = introductId;
	}
	public int getCityCode() {
		return cityCode;
	}
	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}
	public int getLoopTime() {
		return loopTime;
	}
	public void setLoopTime(int loopTime) {
		this.loopTime = loopTime;
	}
	public int getDeltaAds() {
		return deltaAds;
	}
	public void setDeltaAds(int deltaAds) {
		this.deltaAds = deltaAds;
	}
	public int getDeltaVideos() {
		return deltaVideos;
	}
	public void setDeltaVideos(int deltaVideos) {
		this.deltaVideos = deltaVideos;
	}	
	
}
