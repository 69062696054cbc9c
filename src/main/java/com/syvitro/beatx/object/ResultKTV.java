/*
 * Holds the parsed form of a JSON reply that carries a message, an error and a nested data object.
 * The nested data object has a further nested settings object. Every value is read and written
 * through plain getters and setters. Gson fills the fields by name, so the Java field names act as
 * the JSON keys unless an annotation gives another key.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

public class ResultKTV {

	private String message;
	private String error;
	/**
	 * The annotation gives the same key as the field name, so renaming the field keeps the JSON
	 * key "data".
	 */
	@SerializedName(value = "data")
	private Data data;
	
	public String getMessage() {
		return message;
	}


	public void setMessage(String message) {
		this.message = message;
	}


	public String getError() {
		return error;
	}


	public void setError(String error) {
		this.error = error;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}


	/**
	 * Data is a non-static inner class, so code that builds one by hand needs an enclosing
	 * instance, as in outer.new Data().
	 */
	public class Data {
		private String label;

		/**
		 * The annotation fixes the key to exactly "KTVId", with that case, even if the field is
		 * renamed.
		 */
		@SerializedName("KTVId")
		private String KTVId;

		private String deviceId;
		private String lastOnline;
		/**
		 * The settings value is read into the inner Settings class, so it must arrive as a JSON
		 * object.
		 */
		private Settings settings;
		private String introductId;
		private String createBy;
		private String lastCallUpdate;
		/**
		 * Online state is kept as a String, not a boolean, so callers must compare or parse the
		 * text themselves.
		 */
		private String isOnline;

		public String getIsOnline () { return isOnline; }
		public void setIsOnline (String isOnline) { this.isOnline = isOnline; }

		public String getKTVId () { return KTVId; }
		public void setKTVId (String KTVId) { this.KTVId = KTVId; }

		public String getLastCallUpdate () { return lastCallUpdate; }
		public void setLastCallUpdate (String lastCallUpdate) { this.lastCallUpdate = lastCallUpdate; }

		public String getLastOnline () { return lastOnline; }
		public void setLastOnline (String lastOnline) { this.lastOnline = lastOnline; }

		public Settings getSettings () { return settings; }
		public void setSettings (Settings settings) { this.settings = settings; }

		public String getLabel () { return label; }
		public void setLabel (String label) { this.label = label; }

		public String getIntroductId () { return introductId; }
		public void setIntroductId (String introductId) { this.introductId = introductId; }

		public String getCreateBy () { return createBy; }
		public void setCreateBy (String createBy) { this.createBy = createBy; }

		public String getDeviceId () { return deviceId; }
		public void setDeviceId (String deviceId) { this.deviceId = deviceId; }

		@Override
		public String toString () {
			// The label printed is "ClassPojo", not the class name, and the nested settings print
			// through Settings.toString.
			return "ClassPojo [isOnline = " + isOnline + ", KTVId = " + KTVId + ", lastCallUpdate = " + lastCallUpdate + ", lastOnline = " + lastOnline + ", settings = " + settings + ", label = " + label + ", introductId = " + introductId + ", createBy = " + createBy + ", deviceId = " + deviceId + "]";
		}
	}


	/**
	 * Every flag and time in Settings is a String. A caller wanting a number or a boolean must
	 * convert it, and must handle null when the key is absent.
	 */
	public class Settings {
		private String cityCode;
		private String isInKAM;
		private String endTime;
		private String isAutoUpdate;
		private String deltaVideo;
		private String loopTime;
		private String isInAds;

		public String getIsInAds () { return isInAds; }
		public void setIsInAds (String isInAds) { this.isInAds = isInAds; }

		public String getDeltaVideo () { return deltaVideo; }
		public void setDeltaVideo (String deltaVideo) { this.deltaVideo = deltaVideo; }

		public String getLoopTime () { return loopTime; }
		public void setLoopTime (String loopTime) { this.loopTime = loopTime; }

		public String getCityCode () { return cityCode; }
		public void setCityCode (String cityCode) { this.cityCode = cityCode; }

		public String getIsInKAM () { return isInKAM; }
		public void setIsInKAM (String isInKAM) { this.isInKAM = isInKAM; }

		public String getEndTime () { return endTime; }
		public void setEndTime (String endTime) { this.endTime = endTime; }

		public String getIsAutoUpdate () { return isAutoUpdate; }
		public void setIsAutoUpdate (String isAutoUpdate) { this.isAutoUpdate = isAutoUpdate; }

		@Override
		public String toString () {
			return "ClassPojo [isInAds = " + isInAds + ", deltaVideo = " + deltaVideo + ", loopTime = " + loopTime + ", cityCode = " + cityCode + ", isInKAM = " + isInKAM + ", endTime = " + endTime + ", isAutoUpdate = " + isAutoUpdate + "]";
		}
	}
}
