/*
 * Wraps a settings reply into a status, a message and a nested ServerSetting. Shortcut accessors
 * for the image URL and the KTV download value reach straight into that nested object. Both
 * toString methods write the object back out as JSON through Gson, which is handy for logging. The
 * nested type holds strings, numbers, booleans and further objects, each mapped to an explicit
 * JSON key.
 */
package com.syvitro.beatx.object;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServerSettingObject {

	@Expose
	@SerializedName("status")
	private String status;
	
	@SerializedName("data")
	@Expose
	private ServerSetting data;
	
	@SerializedName("message")
	@Expose
	private String message;
	
	public ServerSetting getData() {
		return data;
	}

	public void setData(ServerSetting msg) {
		this.data = msg;
	}
	
	public String getMessage() {
		return message;
	}


	public void setMessage(String message) {
		this.message = message;
	}
	
	

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * The no-argument constructor leaves data null. Any delegate accessor below then throws until
	 * setData is called or Gson fills the field.
	 */
	public ServerSettingObject() {
	}
	
	
	public ServerSettingObject(String status) {
		super();
		this.status = status;
	}

	/**
	 * This delegates to data without a null check. A reply missing "data" makes it throw
	 * NullPointerException.
	 */
	public String getUrlImg() {
		return data.getUrlImgs();
	}

	/**
	 * Like the getter, this writes into the nested object, so it needs data to be set first.
	 */
	public void setUrlImg(String urlImg) {
		data.setUrlImgs(urlImg);
	}

	public String getDownloadKtv() {
		return data.getDownloadKtv();
	}

	public void setDownloadKtv(String downloadKtv) {
		data.setDownloadKtv(downloadKtv);
	}
	
	/**
	 * A plain GsonBuilder writes every non-transient field, nested objects included, and leaves
	 * out null values by default.
	 */
	@Override
	public String toString() {
		Gson gson = new GsonBuilder().create();
	return 	gson.toJson(this);
	}
	
	/**
	 * ServerSetting is a static nested class, so it can be built with no enclosing
	 * ServerSettingObject.
	 */
	public static class ServerSetting {

		@Expose
		@SerializedName("type")
		private String type;

		@Expose
		@SerializedName("url_imgs")
		private String urlImgs;

		@Expose
		@SerializedName("download_ktv")
		private String downloadKtv;

		@Expose
		@SerializedName("download_ktv_ip")
		private String downloadKtvIp;

		@Expose
		@SerializedName("download_message")
		private String downloadMessage;

		@Expose
		@SerializedName("download_server_ready")
		private String downloadServerReady;

		@Expose
		@SerializedName("allowFreeDownload")
		private String allowFreeDownload;



		/**
		 * As an int, the timeout is 0 when the key is missing. Callers cannot tell that apart from
		 * an explicit 0.
		 */
		@Expose
		@SerializedName("setting_voice_timeout")
		private int settingVoiceTimeout;

		/**
		 * This defaults to false when "setting_voice" is absent.
		 */
		@Expose
		@SerializedName("setting_voice")
		private boolean settingVoice;

		@Expose
		@SerializedName("youtube")
		private Youtube youtube;

		@Expose
		@SerializedName("downloadEndpoint")
		private String downloadEndpoint;

		@Expose
		@SerializedName("downloadStream")
		private String downloadStream;

		/**
		 * The key is "ads_min_time" and the value is an int, so it defaults to 0 when missing.
		 */
		@Expose
		@SerializedName("ads_min_time")
		private int adsMinTime;

		/**
		 * The three speed values under "time_speed_*" keys are kept as Strings and map to fields
		 * with shorter names.
		 */
		@Expose
		@SerializedName("time_speed_minimum")
		private String timeMinimum;

		@Expose
		@SerializedName("time_speed_possibly")
		private String timePossibly;

		@Expose
		@SerializedName("time_speed_complete")
		private String timeComplete;

		/**
		 * This defaults to 0 when "downloadL4" is absent.
		 */
		@Expose
		@SerializedName("downloadL4")
		private int downloadL4;

		@Expose
		@SerializedName("speed_time")
		private SpeedTimeAI speedTimeAI;

		/**
		 * The JSON key is the upper-case "AI", and Gson matches keys by case.
		 */
		@Expose
		@SerializedName("AI")
		private AssistantDataObject aI;
		@Expose
		@SerializedName("http_token")
		private String httpToken;
		@Expose
		@SerializedName("http_stream")
		private String httpStream;

		public AssistantDataObject getAI () { return aI; }

		public void setAI (AssistantDataObject aI) { this.aI = aI; }

		public int getAdsMinTime() {
			return adsMinTime;
		}
		public void setAdsMinTime(int adsMinTime) {
			this.adsMinTime = adsMinTime;
		}
		public String getAllowFreeDownload() {
			return allowFreeDownload;
		}
		public void setAllowFreeDownload(String allowFreeDownload) {
			this.allowFreeDownload = allowFreeDownload;
		}
		public String getDownloadEndpoint() {
			return downloadEndpoint;
		}
		public void setDownloadEndpoint(String downloadEndpoint) {
			this.downloadEndpoint = downloadEndpoint;
		}
		public String getTimeComplete() {
			return timeComplete;
		}
		public void setTimeComplete(String timeComplete) {
			this.timeComplete = timeComplete;
		}
		public String getTimePossibly() {
			return timePossibly;
		}
		public void setTimePossibly(String timePossibly) {
			this.timePossibly = timePossibly;
		}
		public String getTimeMinimum() {
			return timeMinimum;
		}
		public void setTimeMinimum(String timeMinimum) {
			this.timeMinimum = timeMinimum;
		}
		public String getDownloadStream() {
			return downloadStream;
		}
		public void setDownloadStream(String downloadStream) {
			this.downloadStream = downloadStream;
		}
		public String getDownloadKtv() {
			return downloadKtv;
		}
		public void setDownloadKtv(String downloadKtv) {
			this.downloadKtv = downloadKtv;
		}
		public String getDownloadKtvIp() {
			return downloadKtvIp;
		}
		public void setDownloadKtvIp(String downloadKtvIp) {
			this.downloadKtvIp = downloadKtvIp;
		}
		public String getDownloadMessage() {
			return downloadMessage;
		}
		public void setDownloadMessage(String downloadMessage) {
			this.downloadMessage = downloadMessage;
		}
		public String getDownloadServerReady() {
			return downloadServerReady;
		}
		public void setDownloadServerReady(String downloadServerReady) {
			this.downloadServerReady = downloadServerReady;
		}

		public String getHttpStream () { return httpStream; }

		public void setHttpStream (String httpStream) {
			this.httpStream = httpStream;
		}

		public String getHttpToken () {
			return httpToken;
		}

		public void setHttpToken (String httpToken) {
			this.httpToken = httpToken;
		}

		public boolean isSettingVoice () {
			return settingVoice;
		}

		public void setSettingVoice (boolean settingVoice) {
			this.settingVoice = settingVoice;
		}

		public int getSettingVoiceTimeout () {
			return settingVoiceTimeout;
		}

		public void setSettingVoiceTimeout (int settingVoiceTimeout) {
			this.settingVoiceTimeout = settingVoiceTimeout;
		}

		public SpeedTimeAI getSpeedTimeAI () {
			return speedTimeAI;
		}

		public void setSpeedTimeAI (SpeedTimeAI speedTimeAI) {
			this.speedTimeAI = speedTimeAI;
		}

		public Youtube getYoutube () {
			return youtube;
		}

		public void setYoutube (Youtube youtube) {
			this.youtube = youtube;
		}

		public int getDownloadL4 () {
			return downloadL4;
		}

		public void setDownloadL4 (int downloadL4) {
			this.downloadL4 = downloadL4;
		}

		public String getType () {
			return type;
		}

		public void setType (String type) {
			this.type = type;
		}

		public String getUrlImgs () {
			return urlImgs;
		}

		public void setUrlImgs (String urlImgs) {
			this.urlImgs = urlImgs;
		}

		/**
		 * This serializes only the nested settings, in the same way as the outer toString.
		 */
		@Override
		public String toString() {
			Gson gson = new GsonBuilder().create();
			return 	gson.toJson(this);
		}



	}
}
