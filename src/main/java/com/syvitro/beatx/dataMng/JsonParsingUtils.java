/*
 * Converts JSON text and streams from the server and from local caches into the app's model
 * objects: keyboard layouts, status replies for login, update and warranty, directory, file-event,
 * app and genre lists, and single or paged song results. String inputs are read with org.json or
 * mapped with Gson. The larger song payloads are read token by token with android.util.JsonReader,
 * without building a JSON tree. For the streaming song replies, the outer methods open each song
 * object and hand the reader to parsingSongObject(Context, JsonReader), which consumes only the
 * members of that object. Several song parsers also call TotalDataManager to check each song
 * against local data and to request image and download links, so parsing has side effects beyond
 * building objects.
 */
package com.syvitro.beatx.dataMng;

import android.content.Context;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syvitro.beatx.R;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.object.AppObject;
import com.syvitro.beatx.object.FileEventObject;
import com.syvitro.beatx.object.GenreObject;
import com.syvitro.beatx.object.GetNewestSongObject;
import com.syvitro.beatx.object.SyrevioDataObject;
import com.syvitro.beatx.object.KeyboardAbstractObject;
import com.syvitro.beatx.object.KeyboardCharacterObject;
import com.syvitro.beatx.object.KeyboardImageObject;
import com.syvitro.beatx.object.KeyboardObject;
import com.syvitro.beatx.object.KeyboardPageObject;
import com.syvitro.beatx.object.KeyboardRowObject;
import com.syvitro.beatx.object.LoginObject;
import com.syvitro.beatx.object.OptionObject;
import com.syvitro.beatx.object.PreInstallAppObject;
import com.syvitro.beatx.object.ResultObject;
import com.syvitro.beatx.object.ServerSettingObject;
import com.syvitro.beatx.object.SingerObject;
import com.syvitro.beatx.object.SongDirObject;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.object.UpdateObject;
import com.syvitro.beatx.object.WarrantyObject;
import com.syvitro.beatx.object.YoutubeNewpipeOject;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.utils.ApplicationUtils;
import com.syvitro.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static parsers that turn server and cache JSON into the app's model objects. Failures are
 * printed and reported by returning null (or a default object), never thrown. The class implements
 * ISyrevioConstants to reach DEFAULT_RESOURCES and DEFAULT_PACKAGE_NAMES directly.
 */
public class JsonParsingUtils implements ISyrevioConstants {

    /**
     * Prefix for the messages of the exceptions that are printed when a stream parser is given a
     * null stream.
     */
    public static final String TAG = "JsonParsingUtils";

    /**
     * Reads paging metadata into a new OptionObject and returns it even when parsing fails, so
     * callers never get null. On failure the object keeps whatever its constructor set.
     */
    public static OptionObject parsingObject(String json) {
        OptionObject optionObject = new OptionObject();
        try {
            JSONObject jObject = new JSONObject(json);
            // lastUpdateTime and page are required. A missing or non-numeric value throws before
            // any setter runs, so no field is updated.
            long lastUpdate = jObject.getLong("lastUpdateTime");
            int currentPage = jObject.getInt("page");

            // total is optional, because opt returns null for an absent key. All three setters run
            // only after this read, so a total that is present but not an integer leaves
            // lastUpdateTime and page unset as well.
            if (jObject.opt("total") != null) {
                optionObject.setTotalPage(jObject.getInt("total"));
            }
            optionObject.setLastUpdateTime(lastUpdate);
            optionObject.setPageUpdate(currentPage);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return optionObject;
    }

    /**
     * ************  PARSING FROM STRING ***************
     */
    public static KeyboardObject parsingKeyboardObject(String json) {
        // Builds the tree of rows, pages and keys. Returns null for empty input, for a JSON error
        // or for an empty rows array. A row or page whose own array is empty is still kept, but
        // its child list is never set.
        if (!StringUtils.isEmptyString(json)) {
            try {
                JSONObject jObject = new JSONObject(json);
                // numberCol must be known before the rows loop because it scales the row index in
                // every key id.
                int numberRow = jObject.getInt("numberRow");
                int numberCol = jObject.getInt("numberCol");

                KeyboardObject keyboardObject = new KeyboardObject(numberRow);
                keyboardObject.setNumberRow(numberRow);
                keyboardObject.setNumberCol(numberCol);

                JSONArray arrayKeyboards = jObject.getJSONArray("rows");

                int sizeOfArrKeyboard = arrayKeyboards.length();
                if (sizeOfArrKeyboard > 0) {
                    // Parsing data of KeyboardObject
                    ArrayList<KeyboardRowObject> listKeyboardRowObject = new
                            ArrayList<KeyboardRowObject>();
                    // The list is attached before it is filled, so the keyboard already refers to
                    // every row that the loop below adds.
                    keyboardObject.setListKeyboardRowObjects(listKeyboardRowObject);
                    for (int i = 0; i < sizeOfArrKeyboard; i++) {
                        JSONObject jObjectRow = arrayKeyboards.getJSONObject(i);
                        // Row ids come from the JSON, not from the loop index. Only the loop index
                        // i feeds the key ids computed below.
                        int id = jObjectRow.getInt("id");

                        KeyboardRowObject keyboardRowObject = new KeyboardRowObject(id);
                        listKeyboardRowObject.add(keyboardRowObject);

                        JSONArray arrayPage = jObjectRow.getJSONArray("pages");
                        int sizeOfArrPage = arrayPage.length();

                        if (sizeOfArrPage > 0) {
                            // Parsing data of RowObject
                            ArrayList<KeyboardPageObject> listKeyboardPageObject = new
                                    ArrayList<KeyboardPageObject>();
                            keyboardRowObject.setListPageObjects(listKeyboardPageObject);
                            for (int j = 0; j < sizeOfArrPage; j++) {
                                JSONObject objPage = arrayPage.getJSONObject(j);
                                int pageId = jObjectRow.getInt("id");
                                KeyboardPageObject keyboardPageObject = new
                                        KeyboardPageObject(pageId);
                                listKeyboardPageObject.add(keyboardPageObject);

                                // The first page of each row becomes that row's pivot page, and
                                // later pages do not replace it.
                                if (j == 0) {
                                    keyboardRowObject.setPivotPage(keyboardPageObject);
                                }

                                JSONArray arrayKeyword = objPage.getJSONArray("keywords");
                                int sizeOfArrKeyword = arrayKeyword.length();

                                if (sizeOfArrKeyword > 0) {
                                    // Parsing data of PageObject
                                    ArrayList<KeyboardAbstractObject> listKeyboardAbstractObject = new
                                            ArrayList<KeyboardAbstractObject>();
                                    keyboardPageObject.setListKeywordObjects(listKeyboardAbstractObject);
                                    // centerPivot is reset for every page and only ever grows. It
                                    // holds the largest extra width (range minus one) seen so far
                                    // among this page's keys.
                                    int centerPivot = 0;
                                    for (int k = 0; k < sizeOfArrKeyword; k++) {
                                        JSONObject objKeyword = arrayKeyword.getJSONObject(k);
                                        int type = objKeyword.getInt("type");
                                        String content = null;
                                        if (objKeyword.opt("char") != null) {
                                            content = objKeyword.getString("char");
                                        }

                                        // Create index of key
                                        int keyID = i * numberCol + k;
                                        // keyID starts as i * numberCol + k. For example,
                                        // numberCol 10, row 1 and key 3 give 13 before any shift
                                        // from wider keys.
                                        int currentSizeOfList = listKeyboardAbstractObject.size();

                                        // Only the key added just before this one is checked. Its
                                        // range minus one may raise centerPivot, and the current
                                        // pivot is then added to the id. Trace with numberCol 10
                                        // in row 1: key 0 is type 1, so its range is 7 and its id
                                        // is 10. Key 1 sees range 7, the pivot becomes 6 and the
                                        // id is 11+6=17. Key 2 sees range 1, the pivot stays 6 and
                                        // the id is 18. A wide key therefore shifts the ids of
                                        // every later key on the page.
                                        if (currentSizeOfList > 0) {
                                            KeyboardAbstractObject iAbstractObject;
                                            iAbstractObject = listKeyboardAbstractObject.get(currentSizeOfList - 1);
                                            int range = iAbstractObject.getRange() - 1;
                                            if (range > centerPivot) {
                                                centerPivot = range;
                                            }
                                            keyID = keyID + centerPivot;
                                        }

                                        // Types 6 and 7 become character keys that carry the
                                        // optional char text and width 1. Every other type becomes
                                        // an image key whose type is passed to its constructor.
                                        if (type == 6 || type == 7) {
                                            KeyboardCharacterObject keyboardObjectBackKey = new
                                                    KeyboardCharacterObject(content);
                                            keyboardObjectBackKey.setId(keyID);
                                            keyboardObjectBackKey.setRange(1);
                                            keyboardObjectBackKey.setType(type);
                                            listKeyboardAbstractObject.add(keyboardObjectBackKey);
                                        } else {
                                            // The width is 7 for type 1 and 1 for every other
                                            // image type. This range is what shifts the ids of
                                            // later keys in the computation above.
                                            int range = 1;
                                            if (type == 1) {
                                                range = 7;
                                            }
                                            KeyboardImageObject keyboardImageObject = new
                                                    KeyboardImageObject(type);
                                            keyboardImageObject.setRange(range);
                                            keyboardImageObject.setId(keyID);
                                            listKeyboardAbstractObject.add(keyboardImageObject);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Returned only from inside the branch for a non-empty rows array. An empty
                    // rows array falls through to null.
                    return keyboardObject;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads a status/data reply. A missing status makes getString throw, and the method returns
     * null. A status other than OK (compared ignoring case) yields an object holding only the
     * status. An OK status also requires a boolean data field.
     */
    public static ResultObject parsingResultObject(String json) {
        if (!StringUtils.isEmptyString(json)) {
            try {
                JSONObject jObject = new JSONObject(json);
                String status = jObject.getString("status");

                ResultObject resultObject = new ResultObject(status);

                if (status != null && status.equalsIgnoreCase("OK")) {
                    boolean data = jObject.getBoolean("data");
                    resultObject.setData(data);
                }
                return resultObject;

            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Extracts the token when the status is OK. data may be an object whose accessToken holds the
     * token, or the token itself as a plain value. The object form is tried first because
     * optJSONObject returns null for a value that is not an object.
     */
    public static LoginObject parsingLoginObject(String json) {
        if (!StringUtils.isEmptyString(json)) {
            try {
                JSONObject jObject = new JSONObject(json);
                String status = jObject.getString("status");

                LoginObject loginObject = new LoginObject(status);

                if (status != null && status.equalsIgnoreCase("OK")) {
                    if (jObject.optJSONObject("data") != null) {
                        JSONObject jData = jObject.getJSONObject("data");
                        String token = jData.getString("accessToken");
                        loginObject.setToken(token);
                    } else if (jObject.optString("data") != null) {
                        String token = jObject.getString("data");
                        loginObject.setToken(token);
                    }
                }
                return loginObject;

            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * For an OK status, every field of the data object except upnext is required. A single missing
     * or wrongly typed field makes the whole call return null rather than a partly filled object.
     * Replies that are not OK return an object carrying only the status.
     */
    public static UpdateObject parsingUpdateObject(String json) {
        if (!StringUtils.isEmptyString(json)) {
            try {
                JSONObject jObject = new JSONObject(json);
                String status = jObject.getString("status");

                UpdateObject updateObject = new UpdateObject(status);

                if (status != null && status.equalsIgnoreCase("OK")) {
                    JSONObject jData = jObject.getJSONObject("data");
                    int versionCode = jData.getInt("versionCode");
                    String link = jData.getString("link");
                    long lastUpdate = jData.getLong("lastUpdate");
                    String message = StringUtils.urlDecodeString(jData.getString("message"));
                    String versionName = jData.getString("versionName");
                    boolean isAllowFreeDonwload = jData.getBoolean("allowFreeDonwload");

                    // upnext is optional, and setUpNext is skipped when it is absent.
                    if (jData.opt("upnext") != null) {
                        int upnext = jData.getInt("upnext");
                        updateObject.setUpNext(upnext);
                    }

                    updateObject.setLink(link);
                    updateObject.setLastUpdate(lastUpdate);
                    updateObject.setVersionName(versionName);
                    updateObject.setVersionCode(versionCode);

                    updateObject.setMessage(StringUtils.urlDecodeString(message));
                    updateObject.setIsAllowFreeDownload(isAllowFreeDonwload);
                }
                return updateObject;

            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Checks a warranty reply against this device. The optional top-level message is read before
     * the status check, so a reply that is not OK still carries the server text. On OK, a data
     * object whose deviceId matches ApplicationUtils.getSerialNumber() (ignoring case) fills in
     * the dates and contacts. The other outcomes inside the OK branch change the status to ERROR.
     */
    public static WarrantyObject parsingWarrantyObject(Context context, String json) {
        if (!StringUtils.isEmptyString(json)) {
            try {
                JSONObject jObject = new JSONObject(json);
                String status = jObject.getString("status");

                WarrantyObject warrantyObject = new WarrantyObject(status);

                if (jObject.opt("message") != null) {
                    String message = jObject.getString("message");
                    warrantyObject.setMessage(message);
                }

                if (status != null && status.equalsIgnoreCase("OK")) {
                    // optBoolean yields false when data is an object, so the object branch runs.
                    // When data is the boolean true, the reply is marked ERROR and the message
                    // stays as read above.
                    if (!jObject.optBoolean("data")) {
                        JSONObject jData = jObject.getJSONObject("data");
                        String deviceId = jData.getString("deviceId");

                        // An empty deviceId, or one belonging to a different serial, replaces both
                        // the status and the message. The new message is the localized
                        // info_server_error string, which is why a Context is needed.
                        if (!StringUtils.isEmptyString(deviceId) && (deviceId
                                .equalsIgnoreCase(ApplicationUtils.getSerialNumber()))) {
                            // These four fields are required once the device matches. If one is
                            // missing, the whole call returns null.
                            String activeDay = jData.getString("activeDay");
                            String endCSC = jData.getString("endCSC");
                            String phone = jData.getString("phone");
                            String email = jData.getString("email");

                            warrantyObject.setActivatedDate(activeDay);
                            warrantyObject.setExpiredDate(endCSC);
                            warrantyObject.setActivePhone(phone);
                            warrantyObject.setEmail(email);

                        } else {
                            warrantyObject.setStatus("ERROR");
                            warrantyObject.setMessage(context.getString(R.string.info_server_error));
                        }
                    } else {
                        warrantyObject.setStatus("ERROR");
                    }
                }
                return warrantyObject;

            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Returns one SongDirObject per element of a top-level array. An empty array returns null, not
     * an empty list. If any element lacks id, name, path or active, the whole result is discarded.
     */
    public static ArrayList<SongDirObject> parsingListSongDirObjects(String json) {
        if (!StringUtils.isEmptyString(json)) {
            try {
                JSONArray arrayObjects = new JSONArray(json);
                int sizeOfArrObjects = arrayObjects.length();
                if (sizeOfArrObjects > 0) {
                    ArrayList<SongDirObject> listSongDirObject = new ArrayList<SongDirObject>();

                    for (int i = 0; i < sizeOfArrObjects; i++) {
                        JSONObject jObject = arrayObjects.getJSONObject(i);
                        int id = jObject.getInt("id");
                        String name = jObject.getString("name");
                        String dir = jObject.getString("path");
                        boolean active = jObject.getBoolean("active");

                        // The constructor takes the path before the name, which is the reverse of
                        // the order in which the keys are read.
                        SongDirObject directory = new SongDirObject(id, dir, name, active);
                        listSongDirObject.add(directory);
                    }
                    return listSongDirObject;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Follows the same pattern as the directory list. Each element needs an integer event and a
     * path, an empty array gives null, and one bad element fails the whole list.
     */
    public static ArrayList<FileEventObject> parsingListFileEventObjects(String json) {
        if (!StringUtils.isEmptyString(json)) {
            try {
                JSONArray arrayObjects = new JSONArray(json);
                int sizeOfArrObjects = arrayObjects.length();
                if (sizeOfArrObjects > 0) {
                    ArrayList<FileEventObject> listFileEventObjects = new
                            ArrayList<FileEventObject>();
                    for (int i = 0; i < sizeOfArrObjects; i++) {
                        JSONObject jObject = arrayObjects.getJSONObject(i);
                        int event = jObject.getInt("event");
                        String pathFile = jObject.getString("path");

                        FileEventObject fileEventObject = new FileEventObject(event, pathFile);
                        listFileEventObjects.add(fileEventObject);
                    }
                    return listFileEventObjects;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Every key, including md5 and versionCode, is required in every element. Note that the
     * constructor takes versionCode between pathHDD and md5.
     */
    public static ArrayList<PreInstallAppObject> parsingPreInstallAppObjects(String json) {
        if (!StringUtils.isEmptyString(json)) {
            try {
                JSONArray arrayObjects = new JSONArray(json);
                int sizeOfArrObjects = arrayObjects.length();
                if (sizeOfArrObjects > 0) {
                    ArrayList<PreInstallAppObject> list = new ArrayList<PreInstallAppObject>();
                    for (int i = 0; i < sizeOfArrObjects; i++) {
                        JSONObject jObject = arrayObjects.getJSONObject(i);
                        String name = jObject.getString("name");
                        String pathOri = jObject.getString("pathOri");
                        String pathHDD = jObject.getString("pathHDD");
                        String packageName = jObject.getString("packageName");
                        String md5 = jObject.getString("md5");
                        int versionCode = jObject.getInt("versionCode");

                        PreInstallAppObject preInstallAppObject = new
                                PreInstallAppObject(name, pathOri, pathHDD, versionCode, md5, packageName);
                        list.add(preInstallAppObject);
                    }
                    return list;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Keeps only the apps whose package id is installed, as checked by
     * ApplicationUtils.isPackageInstalled. A non-empty array can therefore give an empty, non-null
     * list when none of the packages is installed, whereas an empty array gives null.
     */
    public static ArrayList<AppObject> parsingListAppObjects(Context context, String json) {
        if (!StringUtils.isEmptyString(json)) {
            try {
                JSONArray arrayObjects = new JSONArray(json);
                int sizeOfArrObjects = arrayObjects.length();
                if (sizeOfArrObjects > 0) {
                    ArrayList<AppObject> listAppObjects = new ArrayList<AppObject>();
                    for (int i = 0; i < sizeOfArrObjects; i++) {
                        JSONObject jObject = arrayObjects.getJSONObject(i);
                        String id = jObject.getString("id");

                        if (ApplicationUtils.isPackageInstalled(context, id)) {
                            // type and name are read only for installed packages. A malformed
                            // entry for an app that is not installed therefore never fails the
                            // parse.
                            int type = jObject.getInt("type");
                            String name = jObject.getString("name");
                            boolean isShowEditMode = false;
                            // edit is optional and defaults to false.
                            if (jObject.opt("edit") != null) {
                                isShowEditMode = jObject.getBoolean("edit");
                            }

                            AppObject entry = new AppObject(type, id, name);
                            entry.setCanEdit(isShowEditMode);
                            // A bundled default icon is looked up by package id. -1 means there
                            // was no match, and setResId is skipped.
                            int resID = getResIconDefault(id);
                            if (resID != -1) {
                                entry.setResId(resID);
                            }
                            listAppObjects.add(entry);
                        }
                    }
                    return listAppObjects;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Rebuilds songs from the compact cache form, which uses abbreviated keys. Every element
     * requires id, f (file name), de (description) and d (song file data). A present md5 marks an
     * online song and enables the extra fields below. Entries without md5 are added with only the
     * basic fields plus the optional iS singer ids and au flag.
     */
    public static ArrayList<SongObject> parsingListCacheDownloadSongObjects(Context context, String json) {
        if (!StringUtils.isEmptyString(json)) {
            try {
                JSONArray arrayObjects = new JSONArray(json);
                int sizeOfArrObjects = arrayObjects.length();
                if (sizeOfArrObjects > 0) {
                    ArrayList<SongObject> listSongObjects = new ArrayList<SongObject>();
                    for (int i = 0; i < sizeOfArrObjects; i++) {
                        JSONObject jObject = arrayObjects.getJSONObject(i);
                        String id = jObject.getString("id");
                        String fileName = jObject.getString("f");
                        String des = jObject.getString("de");
                        String path = jObject.getString("d");

                        // Type -1 is passed here, the same value the stream cache parser uses to
                        // recognize a song. The search and short names start as null and are
                        // filled only for online entries.
                        SongObject entry = new SongObject(id, -1, fileName, null, null);
                        if (jObject.opt("iS") != null) {
                            String iS = jObject.getString("iS");
                            if (!StringUtils.isEmptyString(iS)) {
                                // A run of commas counts as a single separator, so "12,,34" gives
                                // ["12", "34"]. An empty iS leaves the singer ids unset.
                                String[] arrSinger = iS.split("\\,+");
                                entry.setSingerIds(arrSinger);
                            }
                        }
                        if (jObject.opt("au") != null) {
                            boolean auto = jObject.getBoolean("au");
                            entry.setAutoImport(auto);
                        }
                        entry.setDescription(des);
                        entry.setSongFileData(path);

                        // Parsing data for online song
                        if (jObject.opt("md5") != null) {
                            String md5 = jObject.getString("md5");
                            entry.setMd5(md5);

                            if (jObject.opt("bo") != null) {
                                String bonusData = jObject.getString("bo");
                                entry.setBonusData(bonusData);
                            }

                            // Unlike the optional keys around it, s is required for online
                            // entries. It holds the search name and the short name joined by one
                            // or more pipes. For example, "ABC|Abc" sets nameForSearch to ABC and
                            // shortName to Abc, while a value without a pipe sets only
                            // nameForSearch.
                            String strName = jObject.getString("s");
                            if (!StringUtils.isEmptyString(strName)) {
                                String[] arrayName = strName.split("\\|+");

                                if (arrayName != null && arrayName.length > 0) {
                                    entry.setNameForSearch(arrayName[0]);
                                    if (arrayName.length > 1) {
                                        entry.setShortName(arrayName[1]);
                                    }
                                }
                            }

                            // Online entries default to active when isActive is absent. The same
                            // value is passed to both link lookups below.
                            entry.setIsOnline(true);
                            boolean isActive = true;
                            if (jObject.opt("isActive") != null) {
                                isActive = jObject.getBoolean("isActive");
                            }
                            entry.setIsActive(isActive);

                            // Only entries with fileDownload are checked against local data and
                            // get link lookups. checkSongObject is called with true here, whereas
                            // the server parsers pass false. isOnline is read after that call, so
                            // the lookups depend on the entry's state once the check returns.
                            if (jObject.opt("fileDownload") != null) {
                                String fileDownload = jObject.getString("fileDownload");
                                entry.setFileDownload(fileDownload);

                                // Check data latest
                                TotalDataManager.getInstance().checkSongObject(context, entry, true);

                                if (entry.isOnline()) {
                                    TotalDataManager.getInstance().getLinkDownloadSongs(entry, isActive);
                                    TotalDataManager.getInstance()
                                            .getLinkImgOfSongs(SettingManager.getMainDirectory(context), entry, isActive);
                                }
                            }

                            // ge, error and ath are optional, and each is stored only when
                            // present. Absent keys leave whatever the SongObject already holds.
                            if (jObject.opt("ge") != null) {
                                String genreId = jObject.getString("ge");
                                entry.setGenreId(genreId);
                            }

                            if (jObject.opt("error") != null) {
                                int numberError = jObject.getInt("error");
                                entry.setNumberError(numberError);
                            }

                            if (jObject.opt("ath") != null) {
                                String author = jObject.getString("ath");
                                entry.setAuthor(author);
                            }

                            // Parsing data of list Singers
                            if (jObject.opt("singers") != null) {
                                // In the singer sub-objects, an element without an id is skipped
                                // entirely. For an element that has an id, both f and s are
                                // required. Each SingerObject is added to the list before its
                                // names are filled in, and s is split on pipes in the same way as
                                // the song's s field.
                                JSONArray listSingers = jObject.getJSONArray("singers");
                                int sizeOfListSingers = listSingers.length();

                                if (sizeOfListSingers > 0) {
                                    ArrayList<SingerObject> listSingerObjects = new ArrayList<SingerObject>();
                                    entry.setSingerObjects(listSingerObjects);
                                    for (int j = 0; j < sizeOfListSingers; j++) {
                                        JSONObject singObj = listSingers.getJSONObject(j);
                                        if (singObj.opt("id") != null) {
                                            String singId = singObj.getString("id");
                                            String singFileName = singObj.getString("f");
                                            // -2 is the same type value that the stream cache
                                            // parser uses for singer entries.
                                            SingerObject singerObject = new SingerObject
                                                    (-2, singId, singFileName);
                                            listSingerObjects.add(singerObject);
                                            String strSingName = singObj.getString("s");

                                            if (!StringUtils.isEmptyString(strSingName)) {
                                                String[] arrSingName = strSingName.split("\\|+");

                                                if (arrSingName != null && arrSingName.length > 0) {
                                                    singerObject.setNameForSearch(arrSingName[0]);
                                                    if (arrSingName.length > 1) {
                                                        singerObject.setShortName(arrSingName[1]);
                                                    }
                                                }
                                            }

                                            if (singObj.opt("bo") != null) {
                                                String singBo = singObj.getString("bo");
                                                singerObject.setBonusData(singBo);
                                            }

                                            if (singObj.opt("ge") != null) {
                                                String singGenreId = singObj.getString("ge");
                                                singerObject.setGenreId(singGenreId);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Every element is added, whether online or not. A failure anywhere aborts
                        // the loop, and the whole call returns null.
                        listSongObjects.add(entry);
                    }
                    return listSongObjects;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Genre ids are read with getString and then parsed to int, so both 3 and "3" are accepted. A
     * non-numeric id throws NumberFormatException, which is caught like the JSON errors and makes
     * the whole list null.
     */
    public static ArrayList<GenreObject> parsingListGenreObjects(String json) {
        if (!StringUtils.isEmptyString(json)) {
            try {
                JSONArray arrayObjects = new JSONArray(json);
                int sizeOfArrObjects = arrayObjects.length();
                if (sizeOfArrObjects > 0) {
                    ArrayList<GenreObject> listGenreObjects = new ArrayList<GenreObject>();
                    for (int i = 0; i < sizeOfArrObjects; i++) {
                        JSONObject jObject = arrayObjects.getJSONObject(i);
                        int genreId = Integer.parseInt(jObject.getString("id"));
                        String name = jObject.getString("name");

                        GenreObject genreObject = new GenreObject(genreId);
                        genreObject.setName(name);
                        listGenreObjects.add(genreObject);
                    }
                    return listGenreObjects;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * ************  PARSING FROM INPUTSTREAM ***************
     */
    public static ArrayList<SyrevioDataObject> parsingListCacheDownloadSongObjects(InputStream in) {
        // Streams a cache array in which each element is a song or a singer, told apart by the t
        // key. An absent t leaves type at -1, which means a song. -2 gives a singer. Any other
        // value is read, but the element is dropped. The stream is decoded as UTF-8 and closed on
        // every path.
        if (in == null) {
            (new Exception(TAG + " data can not null")).printStackTrace();
            return null;
        }

        JsonReader jsonReader = null;
        String strName;
        // Declared outside the loop, so it is reset after each element. Without that reset, a song
        // with no iS would inherit the singer ids of the element before it.
        String[] arrSingerID = null;

        try {
            jsonReader = new JsonReader(new InputStreamReader(in, "UTF-8"));
            ArrayList<SyrevioDataObject> listSyrevioDataObject = new ArrayList();
            // The top level must be an array of objects. Any other shape throws, and the method
            // returns null.
            jsonReader.beginArray();
            while (jsonReader.hasNext()) {
                jsonReader.beginObject();
                String id = null;
                String fileName = null;
                String nameForSearch = null;
                String shortName = null;
                String description = null;
                String songFileData = null;
                String genreId = null;
                String type_active = null;
                String musician = null;
                boolean isForDelete = false;
                int type = -1;
                boolean isAutoImport = false;
                boolean isDuet = false;
                // The order of members within an object does not matter. Values are collected into
                // locals and combined into an object only after endObject.
                while (jsonReader.hasNext()) {
                    String name = jsonReader.nextName();
                    if (name.equals("id")) {
                        id = jsonReader.nextString();
                    } else if (name.equals("f")) {
                        fileName = jsonReader.nextString();
                    } else if (name.equals("t")) {
                        type = jsonReader.nextInt();
                    } else if (name.equals("de")) {
                        description = jsonReader.nextString();
                    } else if (name.equals("iS")) {
                        String iS = jsonReader.nextString();
                        if (!StringUtils.isEmptyString(iS)) {
                            arrSingerID = iS.split("\\,+");
                        }
                    } else if (name.equals("s")) {
                        strName = jsonReader.nextString();
                        if (!StringUtils.isEmptyString(strName)) {
                            String[] arrayName = strName.split("\\|+");

                            if (arrayName != null && arrayName.length > 0) {
                                nameForSearch = arrayName[0];
                                if (arrayName.length > 1) {
                                    shortName = arrayName[1];
                                }
                            }
                        }

                    } else if (name.equals("d")) {
                        songFileData = jsonReader.nextString();
                    } else if (name.equals("isActive")) {
                        // isActive is read as a string. nextString also returns a number token in
                        // its string form, so 2 and "2" both match the check below.
                        type_active = jsonReader.nextString();
                    } else if (name.equals("au")) {
                        isAutoImport = jsonReader.nextBoolean();
                    } else if (name.equals("isDuet")) {
                        isDuet = jsonReader.nextBoolean();
                    } else if (name.equals("ath")) {
                        musician = jsonReader.nextString();
                    } else if (name.equals("isDelete")) {
                        isForDelete = jsonReader.nextBoolean();
                    } else if (name.equals("ge")) {
                        genreId = jsonReader.nextString();
                    } else {
                        // skipValue consumes the value of an unknown key. Without it, the next
                        // nextName call would land on a value instead of a name and throw.
                        jsonReader.skipValue();
                    }
                }
                jsonReader.endObject();
                // Song fields are applied in a fixed order, so later rules win. isDuet replaces ge
                // with genre 16. An isActive of "2" then overrides the type with -6 and the genre
                // with -69, whatever isDuet said.
                if (type == -1) {
                    SongObject songObject = new SongObject(id, type, fileName, nameForSearch, shortName);
                    songObject.setDescription(description);
                    songObject.setSongFileData(songFileData);
                    songObject.setAutoImport(isAutoImport);
                    songObject.setSingerIds(arrSingerID);
                    // setForDelete is called only for true, so otherwise the object keeps its own
                    // default.
                    if (isForDelete) {
                        songObject.setForDelete(isForDelete);
                    }
                    if (isDuet) {
                        songObject.setGenreId(String.valueOf(16));
                    } else {
                        songObject.setGenreId(genreId);
                    }
                    songObject.setAuthor(musician);

                    if (type_active != null && type_active.equalsIgnoreCase("2")) {
                        songObject.setType(-6);
                        songObject.setGenreId(String.valueOf(-69));
                    }
                    listSyrevioDataObject.add(songObject);
                } else if (type == -2) {
                    SingerObject singerObject = new SingerObject(id, type, fileName, nameForSearch, shortName);
                    singerObject.setAutoImport(isAutoImport);
                    singerObject.setGenreId(genreId);
                    if (isForDelete) {
                        singerObject.setForDelete(isForDelete);
                    }

                    listSyrevioDataObject.add(singerObject);
                }

                // Clear data
                arrSingerID = null;
            }
            // endArray checks that the array is complete before the list is returned. A truncated
            // stream throws and yields null.
            jsonReader.endArray();
            jsonReader.close();
            return listSyrevioDataObject;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The finally block closes both the raw stream and the reader, on success and on
            // failure.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            try {
                if (jsonReader != null) {
                    jsonReader.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Looks up a bundled icon for a package in the parallel arrays DEFAULT_PACKAGE_NAMES and
     * DEFAULT_RESOURCES, matching names ignoring case. The first match wins, and -1 means no
     * match, which is also the result for a null or empty name. The loop bound comes from
     * DEFAULT_RESOURCES, so the two arrays must stay index-aligned.
     */
    public static int getResIconDefault(String packageName) {
        if (!StringUtils.isEmptyString(packageName)) {
            int xSize = DEFAULT_RESOURCES.length;
            for (int i = 0; i < xSize; i++) {
                if (DEFAULT_PACKAGE_NAMES[i].equalsIgnoreCase(packageName)) {
                    return DEFAULT_RESOURCES[i];
                }
            }
        }
        return -1;
    }

    /****************** PARSING USING GSON *************************/
    public static ServerSettingObject parsingServerSettingObject(String content) {
        // Maps the whole text onto ServerSettingObject with a default Gson. Empty input and
        // malformed JSON both give null.
        try {
            if (StringUtils.isEmptyString(content)) {
                return null;
            }
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            ServerSettingObject serverSettingObject = gson.fromJson(content, ServerSettingObject.class);
            return serverSettingObject;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Expects an object whose data member holds songs, pageTotal, pageIndex and total. Other keys
     * at either level are skipped. The song list is attached to the result before parsing, so
     * songs accumulate in place. If data is absent, the result is still returned, with an empty
     * list.
     */
    public static GetNewestSongObject parsingListSongObject(Context context, InputStream in) {
        if (in == null) {
            (new Exception(TAG + " data can not null")).printStackTrace();
            return null;
        }

        JsonReader jsonReader = null;
        try {
            // The bytes are decoded as UTF-8, and the outer value must be an object.
            jsonReader = new JsonReader(new InputStreamReader(in, "UTF-8"));

            GetNewestSongObject newestSongObject = new GetNewestSongObject();

            ArrayList<SongObject> listSongObjects = new ArrayList<SongObject>();
            newestSongObject.setListSongObjects(listSongObjects);

            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                if (name.equalsIgnoreCase("data")) {

                    jsonReader.beginObject();
                    while (jsonReader.hasNext()) {
                        String nameData = jsonReader.nextName();

                        if (nameData.equalsIgnoreCase("songs")) {
                            jsonReader.beginArray();

                            while (jsonReader.hasNext()) {
                                // This method opens and closes each song object, and
                                // parsingSongObject consumes only the members, so these two calls
                                // must bracket it. A null result, such as a song without an id, is
                                // left out of the list.
                                jsonReader.beginObject();
                                SongObject songObject = JsonParsingUtils.parsingSongObject(context, jsonReader);
                                if (songObject != null) {
                                    listSongObjects.add(songObject);
                                }
                                jsonReader.endObject();
                            }
                            jsonReader.endArray();
                        } else if (nameData.equalsIgnoreCase("pageTotal")) {
                            // Names inside data are matched ignoring case, unlike the song member
                            // names, which parsingSongObject matches exactly.
                            newestSongObject.setTotalPage(jsonReader.nextInt());
                        } else if (nameData.equalsIgnoreCase("pageIndex")) {
                            newestSongObject.setPageIndex(jsonReader.nextInt());
                        } else if (nameData.equalsIgnoreCase("total")) {
                            newestSongObject.setTotalSong(jsonReader.nextInt());
                        } else {
                            jsonReader.skipValue();
                        }
                    }
                    jsonReader.endObject();
                } else {
                    jsonReader.skipValue();
                }
            }
            // endObject confirms that the outer object closed. A truncated stream throws, and null
            // is returned instead of a partial page.
            jsonReader.endObject();

            jsonReader.close();
            return newestSongObject;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            try {
                if (jsonReader != null) {
                    jsonReader.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        return null;
    }

    /**
     * String variant of the paged song fetch. It requires status OK, serializes the data object
     * back to text, and lets Gson map that text onto GetNewestSongObject. Any other status returns
     * null.
     */
    public static GetNewestSongObject parsingListSongObject(Context context, String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(content);
            String status = jsonObject.getString("status");
            if (status != null && status.equalsIgnoreCase("OK")) {

                String dataS = jsonObject.getJSONObject("data").toString();
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                GetNewestSongObject newestSongObject = gson.fromJson(dataS, GetNewestSongObject.class);
                // Songs built by Gson carry raw server values. Each one goes through
                // parseSongHandler to receive the decoding and uppercasing that the streaming
                // parser applies while reading.
                ArrayList<SongObject> listSongs = newestSongObject.getListSongObjects();

                if (listSongs != null && listSongs.size() > 0) {
                    for (SongObject songObject : listSongs) {
                        parseSongHandler(context, songObject);
                    }
                }
                return newestSongObject;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Normalizes a Gson-built song in place. It marks the song as auto-import and online,
     * URL-decodes the full name, bonus data, description and author, and uppercases the names and
     * author with Locale.US, so the result does not depend on the device language.
     */
    public static void parseSongHandler(Context context, SongObject songObject) {
        songObject.setAutoImport(true);
        songObject.setIsOnline(true);
        songObject.setFullName(StringUtils.urlDecodeString(songObject.getFullName()).toUpperCase(Locale.US));
        songObject.setShortName(songObject.getShortName().toUpperCase(Locale.US));
        songObject.setNameForSearch(songObject.getNameForSearch().toUpperCase(Locale.US));

        String genreId = songObject.getGenreId();
        // A duet forces genre 16, but only when some other non-empty genre is already set. For
        // example, genre "5" with a duet becomes "16", while an empty genre stays empty.
        if (!StringUtils.isEmptyString(genreId) && !genreId.equals(String.valueOf(16))) {
            if (songObject.isDuet()) {
                genreId = String.valueOf(16);
                songObject.setGenreId(genreId);
            }
        }

        songObject.setBonusData(StringUtils.urlDecodeString(songObject.getBonusData()));
        songObject.setDescription(StringUtils.urlDecodeString(songObject.getDescription()));
        songObject.setSongFileData(songObject.getSongFileData());
        songObject.setMd5(songObject.getMd5());
        songObject.setAuthor(StringUtils.urlDecodeString(songObject.getAuthor()).toUpperCase(Locale.US));

        String strSingerId = songObject.getSingerId();
        // The comma-separated singer id string becomes an array, so "4,,9" gives ["4", "9"].
        String[] arrSingerId = strSingerId.split("\\,+");
        songObject.setSingerIds(arrSingerId);

        // Singer names are URL-decoded here but, unlike the song names, not uppercased. Singers
        // with an id also get their image link requested.
        ArrayList<SingerObject> listSingerObjects = songObject.getSingerObjects();
        if (listSingerObjects != null && listSingerObjects.size() > 0) {
            for (SingerObject entry : listSingerObjects) {
                entry.setAutoImport(true);
                entry.setFullName(StringUtils.urlDecodeString(entry.getFullName()));
                entry.setShortName(StringUtils.urlDecodeString(entry.getShortName()));
                entry.setNameForSearch(StringUtils.urlDecodeString(entry.getNameForSearch()));

                if (!TextUtils.isEmpty(entry.getId())) {
                    TotalDataManager.getInstance().getLinkImgOfSingers(entry, true);
                }
            }
        }

        // A song without an id is not checked. checkSongObject receives false, as in the streaming
        // parser, and the image lookup uses the song's own isActive flag.
        if (!TextUtils.isEmpty(songObject.getId())) {
            // Check data latest
            TotalDataManager.getInstance().checkSongObject(context, songObject, false);
            if (songObject.isOnline()) {
                TotalDataManager.getInstance().getLinkImgOfSongs(SettingManager.getMainDirectory(context), songObject, songObject.isActive());
            }
        }
    }

    /**
     * Reads a single-song reply whose data member holds the song. A null or absent data returns
     * null. The inner loop calls parsingSongObject, which consumes all members, so the loop
     * normally runs once and its last result is kept.
     */
    public static SongObject parsingSongObject(Context context, InputStream in) {
        if (in == null) {
            (new Exception(TAG + " data can not null")).printStackTrace();
            return null;
        }

        JsonReader jsonReader = null;
        try {
            jsonReader = new JsonReader(new InputStreamReader(in, "UTF-8"));
            SongObject songObject = null;

            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String nameItem = jsonReader.nextName();
                // peek detects a JSON null before beginObject. A null data value is skipped
                // instead, leaving songObject null.
                if (nameItem.equalsIgnoreCase("data") && jsonReader.peek() != JsonToken.NULL) {
                    jsonReader.beginObject();
                    while (jsonReader.hasNext()) {
                        songObject = JsonParsingUtils.parsingSongObject(context, jsonReader);
                    }
                    jsonReader.endObject();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();

            jsonReader.close();
            return songObject;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            try {
                if (jsonReader != null) {
                    jsonReader.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Fills a SongObject from the members of an object that the caller has already opened. It
     * stops at the end of that object without consuming the closing brace. Each recognized key
     * reads its value and continues. Any other key falls through to skipValue. Returns null when
     * no id was read or on any error.
     */
    public static SongObject parsingSongObject(Context context, JsonReader jsonReader) {
        try {
            SongObject songObject = new SongObject();
            songObject.setAutoImport(true);
            boolean isActive = false;

            while (jsonReader.hasNext()) {
                if (jsonReader.peek() != JsonToken.NULL) {
                    String nameItem = jsonReader.nextName();
                    if (TextUtils.isEmpty(nameItem)) {
                        continue;
                    }
                    // Reading an id is what marks the song online, and a song without an id is
                    // never returned.
                    if (nameItem.equals("id")) {
                        String id = jsonReader.nextString();
                        songObject.setIsOnline(true);
                        songObject.setId(String.valueOf(id));
                        continue;
                    }
                    if (nameItem.equals("fullName")) {
                        songObject.setFullName(StringUtils.urlDecodeString(jsonReader.nextString()).toUpperCase(Locale.US));
                        continue;
                    }
                    if (nameItem.equals("shortName")) {
                        songObject.setShortName(jsonReader.nextString().toUpperCase(Locale.US));
                        continue;
                    }
                    if (nameItem.equals("nameOfSearch")) {
                        songObject.setNameForSearch(jsonReader.nextString().toUpperCase(Locale.US));
                        continue;
                    }
                    // styleId 16 is not stored, so in this method genre 16 can come only from
                    // isDuet. The later key wins: styleId 5 followed by isDuet true gives 16,
                    // while isDuet true followed by styleId 5 gives 5.
                    if (nameItem.equals("styleId")) {
                        int styleId = jsonReader.nextInt();
                        if (styleId != 16) {
                            songObject.setGenreId(String.valueOf(styleId));
                        }
                        continue;
                    }
                    if (nameItem.equals("bonusData")) {
                        songObject.setBonusData(StringUtils.urlDecodeString(jsonReader.nextString()));
                        continue;
                    }
                    // singerName is URL-decoded and stored as the song's description.
                    if (nameItem.equals("singerName")) {
                        songObject.setDescription(StringUtils.urlDecodeString(jsonReader.nextString()));
                        continue;
                    }
                    if (nameItem.equals("path")) {
                        songObject.setSongFileData(jsonReader.nextString());
                        continue;
                    }
                    if (nameItem.equals("fileDownload")) {
                        songObject.setFileDownload(jsonReader.nextString());
                        continue;
                    }
                    if (nameItem.equals("md5")) {
                        songObject.setMd5(jsonReader.nextString());
                        continue;
                    }
                    if (nameItem.equals("isDuet")) {
                        boolean isDuet = jsonReader.nextBoolean();
                        if (isDuet) {
                            songObject.setGenreId(String.valueOf(16));
                        }
                        continue;
                    }
                    if (nameItem.equals("musician")) {
                        String musicianS = jsonReader.nextString();
                        songObject.setAuthor(StringUtils.urlDecodeString(musicianS).toUpperCase(Locale.US));
                        continue;
                    }
                    // isActive defaults to false when absent. The value read here is also passed
                    // to the image lookup at the end.
                    if (nameItem.equals("isActive")) {
                        isActive = jsonReader.nextBoolean();
                        songObject.setIsActive(isActive);
                        continue;
                    }
                    // Each singer starts as an auto-import SingerObject that is added to the list
                    // before its members are read, and a member with a null value is skipped. The
                    // id is read as an integer and stored as text, so 42 becomes "42".
                    if (nameItem.equals("singers")) {
                        jsonReader.beginArray();
                        ArrayList<SingerObject> listSingers = new ArrayList();
                        songObject.setSingerObjects(listSingers);
                        while (jsonReader.hasNext()) {
                            jsonReader.beginObject();
                            SingerObject singerObject = new SingerObject();
                            singerObject.setAutoImport(true);
                            listSingers.add(singerObject);
                            while (jsonReader.hasNext()) {
                                String nameItemSinger = jsonReader.nextName();
                                if (jsonReader.peek() != JsonToken.NULL) {
                                    if (nameItemSinger.equalsIgnoreCase("id")) {
                                        int singerId = jsonReader.nextInt();
                                        singerObject.setId(String.valueOf(singerId));
                                    } else if (nameItemSinger.equalsIgnoreCase("fullName")) {
                                        String fullName = jsonReader.nextString();
                                        singerObject.setFullName(StringUtils.urlDecodeString(fullName));
                                    } else if (nameItemSinger.equalsIgnoreCase("shortName")) {
                                        String shortName = jsonReader.nextString();
                                        singerObject.setShortName(StringUtils.urlDecodeString(shortName));
                                    } else if (nameItemSinger.equalsIgnoreCase("nameOfSearch")) {
                                        String fullNameSearch = jsonReader.nextString();
                                        // Among singer fields, only nameOfSearch is uppercased
                                        // here, and toUpperCase() uses the device's default
                                        // locale.
                                        singerObject.setNameForSearch(StringUtils.urlDecodeString(fullNameSearch).toUpperCase());
                                    } else {
                                        jsonReader.skipValue();
                                    }
                                } else {
                                    jsonReader.skipValue();
                                }
                            }

                            // The image link is requested only after all members of this singer
                            // have been read, so the id is known at that point.
                            if (!StringUtils.isEmptyString(singerObject.getId())) {
                                TotalDataManager.getInstance().getLinkImgOfSingers(singerObject, true);
                            }
                            jsonReader.endObject();
                        }
                        jsonReader.endArray();
                        continue;
                    }
                    // Unrecognized song keys are skipped so that the reader stays on the next
                    // member name.
                    jsonReader.skipValue();
                }
            }

            // The local check and the image lookup run only for a song with an id. The image
            // request is made only if isOnline is still true after checkSongObject.
            if (!StringUtils.isEmptyString(songObject.getId())) {
                // Check data latest
                TotalDataManager.getInstance().checkSongObject(context, songObject, false);
                if (songObject.isOnline()) {
                    TotalDataManager.getInstance()
                            .getLinkImgOfSongs(SettingManager.getMainDirectory(context), songObject, isActive);
                }
                return songObject;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Maps the text directly onto YoutubeNewpipeOject with a plain Gson instance. Empty input or a
     * mapping error gives null.
     */
    public static YoutubeNewpipeOject parsingYoutubeNewpipe(String json) {
        if (!StringUtils.isEmptyString(json)) {
            try {
                Gson gson = new Gson();
                YoutubeNewpipeOject youtubeNewpipeOject = gson.fromJson(json, YoutubeNewpipeOject.class);
                return youtubeNewpipeOject;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }
}
