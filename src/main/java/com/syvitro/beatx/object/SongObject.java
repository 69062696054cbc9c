/*
 * Song record used both as a Gson model and as the source of hand-built JSON and import maps.
 * setSongFileData derives the image name, and for files whose second part is "mid" the lyric data
 * name, from the stored file name. getLinkImg then uses that image name to find a local picture,
 * falling back to TotalDataManager. Singers are held either as an id array or as SingerObject
 * instances, and getListSingerIdStr and getPropertiesToImport prefer the array when it is
 * non-empty. cloneSong, toJsonObject, toJsonForClient and getPropertiesToImport each copy or write
 * a different subset of the fields.
 */
package com.syvitro.beatx.object;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.syvitro.beatx.dataMng.TotalDataManager;
import com.syvitro.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongObject extends SyrevioDataObject {

	@Expose
	@SerializedName("client_id")
	private String client_id;

	private String quality;

	private String typeParse;
	@Expose
	@SerializedName("lyricData")
	private String lyricData;

	private transient int priorityAssistant = 0;
	private transient boolean isClick;
	private transient boolean isSuggestSong;

	@Expose
	@SerializedName("md5")
	private String md5;

	@Expose
	@SerializedName("fileDownload")
	private String fileDownload;

	@Expose
	@SerializedName("singers")
	private ArrayList<SingerObject> singerObjects;

	/**
	 * When reading, Gson also accepts "singerName" for this field, but it always writes "de",
	 * which is also the key the hand-built JSON uses.
	 */
	@Expose
	@SerializedName(value = "de", alternate = { "singerName" })
	private String description;

	/**
	 * Read from "ath" or "musician" and written as "ath", the same key used by every hand-built
	 * serializer here.
	 */
	@Expose
	@SerializedName(value = "ath", alternate = { "musician" })
	private String author;

	@Expose
	@SerializedName(value = "singerId")
	private String singerId;

	@Expose
	@SerializedName("isActive")
	private boolean isActive = true;

	/**
	 * Gson fills this field directly without calling setSongFileData, so a Gson read of "path"
	 * leaves the derived image and lyric names unset.
	 */
	@Expose
	@SerializedName("path")
	private String songFileData;

	private long duration;

	private boolean isServerSyrevio = false;

	@Expose
	@SerializedName("audioPath")
	private String audioPath;
	@Expose
	@SerializedName("videoPath")
	private String videoPath;
	@Expose
	@SerializedName("lyricPath")
	private String lyricPath;

	private boolean isYoutubeOffline = false;

	private boolean soundcloudOffline = false;

	private transient String linkDownload;

	private transient String[] singerIds;

	private transient String linkImage;

	// Loại video download xuống
	private int typeVideo = 3;

	/**
	 * Transient error count; toJsonObject writes it as "error" only in the client layout and only
	 * when it is above zero.
	 */
	private transient int numberError = 0;

	@Expose
	@SerializedName("text")
	private String text;

	public SongObject() {
		super(-1);
	}

	public SongObject(int type, String id, String fullName) {
		super(type, id, fullName);
	}

	public SongObject(String id, int type, String fullName, String shortName, String nameForSearch) {
		super(id, type, fullName, shortName, nameForSearch);
	}

	String audioLink;

	public String getAudioLink() {
		return audioLink;
	}

	public void setAudioLink(String audioLink) {
		this.audioLink = audioLink;
	}

	public String getTypeParse() {
		return typeParse;
	}

	public void setTypeParse(String typeParse) {
		this.typeParse = typeParse;
	}

	public String getQuality() {
		return quality;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}

	@Override
	public String getLinkImg(String pathDown) {
		try {
			// Unlike the singer version, the image name already carries its extension, and a
			// cached link is returned without checking that its file still exists. With pathDown
			// "/sdcard/app" and name "abc.jpg", the candidate is
			// "/sdcard/app/song_images/abc.jpg". If either value is empty, nothing is resolved and
			// the current link, possibly null, is returned.
			if (StringUtils.isEmptyString(linkImage)) {
				String name = getNameImg();
				if (!StringUtils.isEmptyString(name) && !StringUtils.isEmptyString(pathDown)) {
					String path = null;
					if (!isAutoImport()) {
						path = pathDown + "/song_images/" + name;
					} else {
						path = pathDown + "/auto_sync/song_images/" + name;
					}

					File file = new File(path);
					if (file.exists() && file.isFile()) {
						linkImage = String.format("file://%1$s", path);
						return linkImage;
					} else {
						TotalDataManager.getInstance().getLinkImgOfSongs(pathDown, this, true);
						return linkImage;
					}
				}
			}
			return linkImage;
		} catch (Exception e) {
			return linkImage;
		}
	}

	public boolean isServerSyrevio() {
		return isServerSyrevio;
	}

	public void setServerSyrevio(boolean isServerSyrevio) {
		this.isServerSyrevio = isServerSyrevio;
	}

	public boolean isYoutubeOffline() {
		return isYoutubeOffline;
	}

	public void setYoutubeOffline(boolean isYoutubeOffline) {
		this.isYoutubeOffline = isYoutubeOffline;
	}

	public void setRealLinkImage(String image) {
		linkImage = image;
	}

	public String getSongFileData() {
		return songFileData;
	}

	public String[] getSingerIds() {
		return singerIds;
	}

	public void setSingerIds(String[] mSingerIds) {
		this.singerIds = mSingerIds;

	}

	public void setSongFileData(String songFileData) {
		this.songFileData = songFileData;
		if (!StringUtils.isEmptyString(songFileData)) {
			// The split is on runs of dots and only the first two pieces matter. "abc.mid" gives
			// image "abc.jpg" and lyric data "abc.dat", and "abc.MP3" gives only the image.
			// "a.b.mid" gives image "a.jpg" and no lyric name, because the second piece is "b". A
			// name with no dot yields one piece and changes nothing, and lyricData is never
			// cleared here.
			String[] array = songFileData.split("\\.+");
			if (array != null && array.length >= 2) {
				if (!StringUtils.isEmptyString(array[0])) {
					setNameImg(array[0] + ".jpg");
				}
				if (array[1].equalsIgnoreCase("mid")) {
					lyricData = array[0] + ".dat";
				}
			}
		}
	}

	public String getClient_id() {
		return client_id;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getLyricData() {
		return lyricData;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The file name passes through setSongFileData, so the clone derives its image and lyric names
	 * afresh, while the cached image link is copied as it is. The singer list is copied only for
	 * online songs, and only shallowly, so both songs share the same SingerObject instances;
	 * singerIds passes the same array to the clone.
	 */
	public SongObject cloneSong() {
		SongObject o = new SongObject(getId(), getType(), getFullName(), getShortName(), getNameForSearch());
		o.setSongFileData(songFileData);
		o.setSingerIds(singerIds);
		o.setDescription(description);
		o.setRealLinkImage(linkImage);
		o.setGenreId(getGenreId());
		o.setIsOnline(isOnline());
		o.setIsActive(isActive);
		o.setVideoPath(videoPath);
		o.setAudioPath(audioPath);
		o.setAuthor(author);
		o.setSuggestSong(isSuggestSong);
		o.setAutoImport(isAutoImport());
		o.setYoutubeOffline(isYoutubeOffline);
		if (isOnline() && singerObjects != null && singerObjects.size() > 0) {
			o.setSingerObjects((ArrayList<SingerObject>) singerObjects.clone());
		}
		return o;
	}

	/**
	 * isClient chooses between two layouts. Without it, only the id, name, auto-import flag, the
	 * pipe-joined singer ids "iS" and the shared trailing keys are written. With it, "iS" is
	 * replaced by the search name, bonus data, genre, nested singer objects, md5, download file,
	 * active flag and error count. A genre of "-1" or "0" is left out, like an empty one.
	 */
	public JSONObject toJsonObject(boolean isClient) {
		try {
			JSONObject songObject = new JSONObject();
			songObject.put("id", getId());

			songObject.put("f", getFullName());

			if (isAutoImport()) {
				songObject.put("au", isAutoImport());
			}

			if (!isClient) {
				if (singerIds != null && singerIds.length > 0) {
					String strSingerIds = StringUtils.appendStringArrays(singerIds, "|");
					if (!StringUtils.isEmptyString(strSingerIds)) {
						songObject.put("iS", strSingerIds);
					}
				}

			} else {
				songObject.put("s", getNameForSearch() + "|" + getShortName());

				if (!StringUtils.isEmptyString(getBonusData())) {
					songObject.put("bo", getBonusData());
				}

				String genre = getGenreId();
				if (!StringUtils.isEmptyString(genre) && !genre.equals("-1") && !genre.equals("0")) {
					songObject.put("ge", genre);
				}

				if (singerObjects != null && singerObjects.size() > 0) {
					JSONArray singersArray = new JSONArray();
					int len = singerObjects.size();
					for (int i = 0; i < len; i++) {
						SingerObject singerObject = singerObjects.get(i);
						singersArray.put(singerObject.toJsonObject());
					}
					songObject.put("singers", singersArray);
				}

				// org.json removes a key whose value is null, so a null md5 or fileDownload leaves
				// that key out.
				songObject.put("md5", md5);
				songObject.put("fileDownload", fileDownload);
				songObject.put("isActive", isActive);
				if (numberError > 0) {
					songObject.put("error", numberError);
				}
			}

			// These keys are written in both layouts; "t" carries the type only when it is -6, and
			// a description of exactly "Unknown" is omitted.
			if (description != null && !description.equals("Unknown")) {
				songObject.put("de", description);
			}

			songObject.put("d", getSongFileData());

			if (getType() == -6) {
				songObject.put("t", getType());
			}

			if (!StringUtils.isEmptyString(author)) {
				songObject.put("ath", author);
			}
			return songObject;
		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 * Joins the id array with "|" when it is non-empty, otherwise the ids in singerObjects, so ids
	 * "3" and "7" give "3|7". With neither, it returns null.
	 */
	public String getListSingerIdStr() {
		String listId = null;
		if (singerIds != null && singerIds.length > 0) {
			listId = StringUtils.appendStringArrays(singerIds, "|");
		} else {
			if (singerObjects != null && singerObjects.size() > 0) {
				int len = singerObjects.size();
				listId = "";
				for (int i = 0; i < len; i++) {
					SingerObject singerObject = singerObjects.get(i);
					if (i < len - 1) {
						listId += singerObject.getId() + "|";
					} else {
						listId += singerObject.getId();
					}
				}
			}
		}
		return listId;
	}

	public Map<String, Object> getPropertiesToImport() {
		Map<String, Object> data = new HashMap<String, Object>();

		data.put("t", getType());

		data.put("id", getId());

		data.put("f", getFullName());

		if (isAutoImport()) {
			data.put("au", isAutoImport());
		}

		data.put("s", getNameForSearch() + "|" + getShortName());

		if (!StringUtils.isEmptyString(getBonusData())) {
			data.put("bo", getBonusData());
		}

		if (description != null && !description.equals("Unknown")) {
			data.put("de", description);
		}

		// Same rule as getListSingerIdStr, written inline; a null or empty result leaves "iS" out
		// of the map.
		String strSingerIds = null;
		if (singerIds != null && singerIds.length > 0) {
			strSingerIds = StringUtils.appendStringArrays(singerIds, "|");
		} else {
			if (singerObjects != null && singerObjects.size() > 0) {
				int len = singerObjects.size();
				strSingerIds = "";
				for (int i = 0; i < len; i++) {
					SingerObject singerObject = singerObjects.get(i);
					if (i < len - 1) {
						strSingerIds += singerObject.getId() + "|";
					} else {
						strSingerIds += singerObject.getId();
					}
				}
			}
		}
		if (!StringUtils.isEmptyString(strSingerIds)) {
			data.put("iS", strSingerIds);
		}
		if (!StringUtils.isEmptyString(author)) {
			data.put("ath", author);
		}
		String genre = getGenreId();
		if (!StringUtils.isEmptyString(genre) && !genre.equals("-1") && !genre.equals("0")) {
			data.put("ge", genre);
		}

		data.put("d", songFileData);

		return data;
	}

	public boolean isClick() {
		return isClick;
	}

	public void setIsClick(boolean isClick) {
		this.isClick = isClick;
	}

	public String getFileDownload() {
		return fileDownload;
	}

	public void setFileDownload(String fileDownload) {
		this.fileDownload = fileDownload;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public ArrayList<SingerObject> getSingerObjects() {
		return singerObjects;
	}

	public void setSingerObjects(ArrayList<SingerObject> singerObjects) {
		this.singerObjects = singerObjects;
	}

	public String getLinkDownload() {
		return linkDownload;
	}

	public void setLinkDownload(String linkDownload) {
		this.linkDownload = linkDownload;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}

	/**
	 * Compact form in which "isActive" is written only when false, so a missing key stands for an
	 * active song. Description, image name, author and auto import appear only when set.
	 */
	public JSONObject toJsonForClient() {
		try {
			JSONObject songObject = new JSONObject();
			songObject.put("id", getId());

			songObject.put("f", getFullName());

			if (!isActive) {
				songObject.put("isActive", isActive);
			}
			if (!StringUtils.isEmptyString(description)) {
				songObject.put("de", description);
			}
			if (!StringUtils.isEmptyString(getNameImg())) {
				songObject.put("img", getNameImg());
			}
			if (!StringUtils.isEmptyString(author)) {
				songObject.put("ath", author);
			}

			if (isAutoImport()) {
				songObject.put("au", isAutoImport());
			}

			return songObject;
		} catch (Exception ex) {
		}
		return null;
	}

	public String getAudioPath() {
		return audioPath;
	}

	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getLyricPath() {
		return lyricPath;
	}

	public void setLyricPath(String lyricPath) {
		this.lyricPath = lyricPath;
	}

	public int getNumberError() {
		return numberError;
	}

	public void setNumberError(int numberError) {
		this.numberError = numberError;
	}

	public boolean isSuggestSong() {
		return isSuggestSong;
	}

	public void setSuggestSong(boolean isSuggestSong) {
		this.isSuggestSong = isSuggestSong;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String pathAuthor) {
		this.author = pathAuthor;
	}

	public String getSingerId() {
		return singerId;
	}

	public void setSingerId(String singerId) {
		this.singerId = singerId;
	}

	public int getPriorityAssistant() {
		return priorityAssistant;
	}

	public void setPriorityAssistant(int priorityAssistant) {
		this.priorityAssistant = priorityAssistant;
	}

	/**
	 * Creates a new Gson on every call and returns the object as JSON rather than as a short
	 * summary.
	 */
	@Override
	public String toString() {
		Gson gson = new GsonBuilder().create();
		return gson.toJson(this);
	}

	public boolean isSoundcloudOffline() {
		return soundcloudOffline;
	}

	public void setSoundcloudOffline(boolean soundcloudOffline) {
		this.soundcloudOffline = soundcloudOffline;
	}

	public int getTypeVideo() {
		return typeVideo;
	}

	public void setTypeVideo(int typeVideo) {
		this.typeVideo = typeVideo;
	}

}
