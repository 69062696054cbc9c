/*
 * Singer record that resolves and caches its image link, copies itself, and writes its fields as
 * short-keyed JSON or as a map for import. getLinkImg prefers a local file under the download
 * folder and otherwise hands this object to TotalDataManager.getLinkImgOfSingers. toJsonObject and
 * getPropertiesToImport write the same keys, and the map adds the type under "t".
 */
package com.syvitro.beatx.object;

import com.syvitro.beatx.dataMng.TotalDataManager;
import com.syvitro.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SingerObject extends SyrevioDataObject {

	public static final String TAG = "SingerObject";

	private String linkImage;

	
	public SingerObject() {
		super(-2);
	}
	
	public SingerObject(int typeGroup, String id, String fullName) {
		super(typeGroup, id, fullName);
	}

	public SingerObject(String id, int type, String fullName, String shortName, String nameForSearch) {
		super(id, type, fullName, shortName, nameForSearch);
	}

	@Override
	public String getLinkImg(String pathDown) {
		try {
			if (StringUtils.isEmptyString(linkImage)) {
				String name = getId();
				if (!StringUtils.isEmptyString(name) && !StringUtils.isEmptyString(pathDown)) {
					String path = null;
					if (!isAutoImport()) {
						path = pathDown + "/singer_images/" + name + ".jpg";
					} else {
						path = pathDown + "/auto_sync/singer_images/" + name + ".jpg";
					}
					File file = new File(path);
					if (file.exists() && file.isFile()) {
						linkImage = String.format("file://%1$s", path);
						return linkImage;
					} else {
						TotalDataManager.getInstance().getLinkImgOfSingers(this, true);
						return linkImage;
					}
				} else {
					return linkImage;
				}
			} else {
				if (!linkImage.startsWith("http://192.168.")) {
					String pathTemp = linkImage.replace("file://", "");
					File file = new File(pathTemp);
					if (!file.exists() || !file.isFile()) {
						TotalDataManager.getInstance().getLinkImgOfSingers(this, true);
						return linkImage;
					}
				}
			}

			return linkImage;
		} catch (Exception e) {
			return linkImage;
		}
	}
	
	public void setRealLinkImage(String image) {
		linkImage = image;
	}

	public SingerObject cloneSinger(){
		SingerObject singerObject = new SingerObject(getId(), getType(), getFullName(), getShortName(),
				getNameForSearch());
		singerObject.setRealLinkImage(linkImage);
		singerObject.setGenreId(getGenreId());
		singerObject.setIsOnline(isOnline());
		singerObject.setAutoImport(isAutoImport());
		return singerObject;
	}
	
	public JSONObject toJsonObject() {
		try {
			JSONObject singerObject = new JSONObject();
			singerObject.put("id", getId());

			singerObject.put("f", getFullName());

			// Search name and short name share one value joined by "|"; "au", "bo" and "ge" appear
			// only when set, and any exception returns null rather than a partial object.
			singerObject.put("s", getNameForSearch() + "|" + getShortName());

			if (isAutoImport()) {
				singerObject.put("au", isAutoImport());
			}
			if (!StringUtils.isEmptyString(getBonusData())) {
				singerObject.put("bo", getBonusData());
			}
			String genre = getGenreId();
			if (!StringUtils.isEmptyString(genre)) {
				singerObject.put("ge", genre);
			}
			return singerObject;
		} catch (Exception ex) {
		}
		return null;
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

		String genreId = getGenreId();
		if (!StringUtils.isEmptyString(genreId)) {
			data.put("ge", genreId);
		}

		return data;
	}

}
