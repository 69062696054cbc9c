package com.syvitro.beatx.webservice;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quanerix.syncthingandroid.constanst.ISyncSyrevioConstanst;
import com.syvitro.beatx.SyrevioApplication;
import com.syvitro.beatx.anylistic.EventGroup;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.dataHandler.DataUtils;
import com.syvitro.beatx.dataMng.JsonParsingUtils;
import com.syvitro.beatx.hanetnas.SyrevioNasNetUtils;
import com.syvitro.beatx.object.GetNewestSongObject;
import com.syvitro.beatx.object.PreLink;
import com.syvitro.beatx.object.ResultObject;
import com.syvitro.beatx.object.ResultSoundCloud;
import com.syvitro.beatx.object.SettingDownload;
import com.syvitro.beatx.object.SettingIP;
import com.syvitro.beatx.object.SettingObjectV2;
import com.syvitro.beatx.object.SongDownload;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.object.UpdateObject;
import com.syvitro.beatx.object.VideoKtvAds;
import com.syvitro.beatx.object.WarrantyObject;
import com.syvitro.beatx.object.base.BaseResponse;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.utils.ApplicationUtils;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.DownloadUtils;
import com.syvitro.utils.StringUtils;

import org.json.JSONObject;

import java.io.File;
import java.net.URLEncoder;

import io.reactivex.Observable;

/**
 * Calls of the box to the vendor cloud. The methods returning an Observable only build the
 * request (the caller picks the schedulers); the others are synchronous, run on background
 * threads and return null when the request or its parsing fails.
 */
public abstract class SyrevioNetUtils implements ISyrevioConstants {

    public static final String TAG = "SyrevioNetUtils";

    /** Vendor cloud API (versions, device records, songs). */
    public static final String URL_PXO = "https://api.vendor.example/pxo";
    /** Same API behind the activation host that IDataOnline uses. */
    public static final String URL_PXO_KARAOKE = "https://api.karaoke-vendor.example/pxo";
    /** Image CDN the box falls back to when the server names none. */
    public static final String URL_CDN_DEFAULT = "http://cdn-images.example/";

    private static final String SIGNATURE_SALT = "SIGNATURE_SALT_PLACEHOLDER";
    private static final String DEVICE_SALT = "_SALT_PLACEHOLDER";
    private static final String SETTING_SALT = "YOUR_SETTING_SALT";
    private static final String SIGN_SALT = "YOUR_SIGN_SALT";
    private static final String SIGN_SECRET = "SIGN_SECRET";

    // ---------------------------------------------------------------------------------------
    // defaults

    /**
     * Server settings the box uses until settings2 answers: downloads off, images and songs from
     * the default CDN.
     */
    public static SettingObjectV2 createDefaultServer() {
        SettingObjectV2 settingObject = new SettingObjectV2();
        settingObject.setSettingDownload(new SettingDownload(0, URL_CDN_DEFAULT, URL_CDN_DEFAULT));
        return settingObject;
    }

    // ---------------------------------------------------------------------------------------
    // device / licence

    /**
     * Asks whether this box is activated: GET pxo/device/isActivated?deviceId&sign with
     * sign = MD5(deviceId_SALT), as the activation screen does.
     */
    public static ResultObject checkDeviceActive(String serial) {
        try {
            String sign = StringUtils.getMD5(serial + "_" + SIGNATURE_SALT);
            DBLog.d(TAG, "===========>checkDeviceActive deviceId = " + serial);
            return DataUtils.getDataOnline().checkDeviceActive(serial, sign).blockingFirst();
        } catch (Throwable e) {
            DBLog.e(TAG, "checkDeviceActive: " + e.getMessage());
            return null;
        }
    }

    /**
     * The device record of this box (activation day, end of warranty, phone, email):
     * GET pxo/device?deviceId&sign with sign = MD5(deviceId_SALT).
     */
    public static WarrantyObject getWarrantyInfo(Context context, String serial) {
        try {
            String sign = StringUtils.getMD5(serial + DEVICE_SALT);
            String uri = URL_PXO_KARAOKE + "/device?"
                    + "deviceId=" + encode(serial)
                    + "&sign=" + sign;
            DBLog.d(TAG, "===========>link getWarrantyInfo = " + uri);
            return JsonParsingUtils.parsingWarrantyObject(context, DownloadUtils.downloadString(uri));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Newest app version and the time of the newest song list. The up-next size it carries is
     * kept in the settings.
     */
    public static UpdateObject getUpdateInfo() {
        // the check itself is SyrevioNasNetUtils.getUpdateInfo's (its arguments are not read)
        UpdateObject updateObject = SyrevioNasNetUtils.getUpdateInfo(null, 0);
        if (updateObject != null && updateObject.isResultOk()) {
            Context context = SyrevioApplication.getInstance();
            if (context != null && updateObject.getUpNext() > 0) {
                SettingManager.setUpNext(context, updateObject.getUpNext());
            }
        }
        return updateObject;
    }

    /**
     * Heartbeat of the box to the KTV registry.
     */
    public static void pingDevice(Context context, String serial, boolean isStorageFull, boolean isReadySync) {
        try {
            String ktvId = SettingManager.getKtvId(context);
            String time = String.valueOf(System.currentTimeMillis());
            String sign = StringUtils.getMD5(ktvId + "_" + serial + "_" + time + "_" + SIGN_SECRET);
            String uri = ISyncSyrevioConstanst.URL_KTV_END_POINT + "/device/ping?"
                    + "KTVId=" + encode(ktvId)
                    + "&deviceId=" + encode(serial)
                    + "&isStorageFull=" + isStorageFull
                    + "&isReadySync=" + isReadySync
                    + "&version=" + encode(ApplicationUtils.getVersionName(context))
                    + "&time=" + time
                    + "&sign=" + sign;
            DBLog.d(TAG, "===========>link pingDevice = " + uri);
            DBLog.d(TAG, "===========>pingDevice data = " + DownloadUtils.downloadString(uri));
        } catch (Exception e) {
            DBLog.e(TAG, "pingDevice: " + e.getMessage());
        }
    }

    // ---------------------------------------------------------------------------------------
    // songs

    /**
     * Songs changed since lastUpdate, page by page (same route as the NAS serves).
     */
    public static GetNewestSongObject getListDownloadSong(Context context, long lastUpdate, int page, int number) {
        try {
            String uri = URL_PXO + "/karaoke/song/listFromLastUpdate"
                    + "?deviceId=" + encode(ApplicationUtils.getSerialNumber())
                    + "&number=" + number
                    + "&page=" + page
                    + "&lastUpdate=" + lastUpdate;
            DBLog.e(TAG, "===>url getListDownloadSong = " + uri);
            return JsonParsingUtils.parsingListSongObject(context, DownloadUtils.download(uri));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * First page of the songs changed since lastUpdate; callers read its page and song totals.
     */
    public static GetNewestSongObject getPageTotalNewestSongOf(Context context, long lastUpdate, int number) {
        return getListDownloadSong(context, lastUpdate, 1, number);
    }

    /**
     * Songs the vendor withdrew, page by page.
     */
    public static GetNewestSongObject getListSongDelete(Context context, int page, int number) {
        try {
            String uri = URL_PXO + "/karaoke/song/listDeleted"
                    + "?deviceId=" + encode(ApplicationUtils.getSerialNumber())
                    + "&number=" + number
                    + "&page=" + page;
            DBLog.e(TAG, "===>url getListSongDelete = " + uri);
            return JsonParsingUtils.parsingListSongObject(context, DownloadUtils.download(uri));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Songs suggested after the given song: playlist is either the comma-joined ids of the
     * selected songs or a playlist key.
     */
    public static GetNewestSongObject getListSuggestByPlaylist(Context context, SongObject songObject, int number, int page, String playlist) {
        try {
            String songId = songObject == null || songObject.getId() == null ? "" : songObject.getId();
            String uri = URL_PXO + "/karaoke/song/suggest"
                    + "?deviceId=" + encode(ApplicationUtils.getSerialNumber())
                    + "&KTVId=" + encode(SettingManager.getKtvId(context))
                    + "&songId=" + encode(songId)
                    + "&playlist=" + encode(playlist)
                    + "&number=" + number
                    + "&page=" + page;
            DBLog.e(TAG, "===>url getListSuggestByPlaylist = " + uri);
            return JsonParsingUtils.parsingListSongObject(context, DownloadUtils.download(uri));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The song a data file belongs to (looked up by the file name). isRemoveDownload tells the
     * server the file came from the download queue.
     */
    public static SongObject getSongFromFiles(Context context, String songFile, boolean isRemoveDownload) {
        try {
            if (StringUtils.isEmptyString(songFile)) {
                return null;
            }
            String fileName = new File(songFile).getName();
            String uri = URL_PXO + "/karaoke/song/getSongFromFile"
                    + "?deviceId=" + encode(ApplicationUtils.getSerialNumber())
                    + "&KTVId=" + encode(SettingManager.getKtvId(context))
                    + "&fileName=" + encode(fileName)
                    + "&isRemoveDownload=" + isRemoveDownload;
            DBLog.e(TAG, "===>url getSongFromFiles = " + uri);
            return JsonParsingUtils.parsingSongObject(context, DownloadUtils.download(uri));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Signed download address of a song data file: {"status":"OK","data":{"url":"..."}}.
     */
    public static SongDownload getLinkDownLoadSong(String fileDownload, String serial, String ktvId) {
        try {
            String time = String.valueOf(System.currentTimeMillis());
            String sign = StringUtils.getMD5(fileDownload + "_" + serial + "_" + time + "_" + SIGN_SECRET);
            String uri = URL_PXO + "/karaoke/song/linkDownload"
                    + "?fileName=" + encode(fileDownload)
                    + "&deviceId=" + encode(serial)
                    + "&KTVId=" + encode(ktvId)
                    + "&time=" + time
                    + "&sign=" + sign;
            DBLog.d(TAG, "===>url getLinkDownLoadSong = " + uri);
            String json = DownloadUtils.downloadString(uri);
            if (StringUtils.isEmptyString(json)) {
                return null;
            }
            JSONObject jObject = new JSONObject(json);
            String status = jObject.optString("status");
            JSONObject jData = jObject.optJSONObject("data");
            if (!"OK".equalsIgnoreCase(status) || jData == null) {
                return null;
            }
            SongDownload songDownload = new GsonBuilder().create().fromJson(jData.toString(), SongDownload.class);
            return songDownload == null || StringUtils.isEmptyString(songDownload.getUrl()) ? null : songDownload;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Tells the server a song data file was downloaded completely.
     */
    public static void finishsongdown(String fileName, String serial, String ktvId) {
        try {
            String time = String.valueOf(System.currentTimeMillis());
            String sign = StringUtils.getMD5(fileName + "_" + serial + "_" + time + "_" + SIGN_SECRET);
            String uri = URL_PXO + "/karaoke/song/finishsongdown"
                    + "?fileName=" + encode(fileName)
                    + "&deviceId=" + encode(serial)
                    + "&KTVId=" + encode(ktvId)
                    + "&time=" + time
                    + "&sign=" + sign;
            DBLog.d(TAG, "===>url finishsongdown = " + uri);
            DBLog.d(TAG, "===>finishsongdown data = " + DownloadUtils.downloadString(uri));
        } catch (Exception e) {
            DBLog.e(TAG, "finishsongdown: " + e.getMessage());
        }
    }

    /**
     * SoundCloud track search; query must already be URL-safe. genreId narrows the search when
     * given. Null only when no answer came (the network failed).
     */
    public static ResultSoundCloud searchTextSoundClound(String query, String clientId, String genreId, int limit) {
        try {
            StringBuilder uri = new StringBuilder(ISyncSyrevioConstanst.API_SOUNDCLOUD).append(clientId)
                    .append(ISyncSyrevioConstanst.AND).append(ISyncSyrevioConstanst.REGION_Q).append(query)
                    .append(ISyncSyrevioConstanst.AND).append(ISyncSyrevioConstanst.REGION_LIMITS).append(limit)
                    .append(ISyncSyrevioConstanst.AND).append(ISyncSyrevioConstanst.REGION_PAGE).append(1);
            if (!StringUtils.isEmptyString(genreId)) {
                uri.append(ISyncSyrevioConstanst.AND).append("genres=").append(encode(genreId));
            }
            DBLog.d(TAG, "===>url searchTextSoundClound = " + uri);
            String json = DownloadUtils.downloadAnswer(uri.toString());
            if (json == null) {
                return null;
            }
            // SoundCloud's refusal (an error body, or none) gives a result with no track list
            ResultSoundCloud result = null;
            try {
                result = new Gson().fromJson(json, ResultSoundCloud.class);
            } catch (Exception ignored) {
            }
            return result == null ? new ResultSoundCloud() : result;
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------------------------------
    // analytics

    /**
     * One analytics event (ids 1, 2, 7, 9) sent to the device tracking of the cloud.
     */
    public static void trackingData(int eventId, String bonusId, String value, String youtubeData, String genreId, String type) {
        try {
            JSONObject jData = new JSONObject();
            jData.put("deviceId", ApplicationUtils.getSerialNumber());
            if (bonusId != null) jData.put("bonusId", bonusId);
            if (value != null) jData.put("value", value);
            if (youtubeData != null) jData.put("youtubeData", youtubeData);
            if (genreId != null) jData.put("genreId", genreId);
            if (type != null) jData.put("type", type);
            String action = String.valueOf(eventId);
            String data = jData.toString();
            String sign = StringUtils.getMD5(action + "_" + data + "_" + SIGN_SALT);
            String uri = URL_PXO + "/device/tracking"
                    + "?action=" + action
                    + "&data=" + encode(data)
                    + "&sign=" + sign;
            DBLog.e(TAG, "===========>link trackingData = " + uri);
            DownloadUtils.downloadString(uri);
        } catch (Exception e) {
            DBLog.e(TAG, "trackingData: " + e.getMessage());
        }
    }

    /**
     * One analytics group event sent to the log API (GET /syrevio/tracking).
     */
    public static void trackingGroup(EventGroup group, String ktvId, String lip) {
        if (group == null) {
            return;
        }
        try {
            group.put("ktvId", ktvId);
            group.put("lip", lip);
            DataUtils.getApiLogV2().trackingLog(ApplicationUtils.getSerialNumber(),
                    group.getEventName(), group.getGroupName(), group.getData()).blockingFirst();
        } catch (Throwable e) {
            DBLog.e(TAG, "trackingGroup: " + e.getMessage());
        }
    }

    // ---------------------------------------------------------------------------------------
    // v2 API and settings server (Observables)

    /**
     * Token of the settings server requests: MD5(ts + salt + serial).
     */
    private static String settingToken(String timeStamp, String serial) {
        return StringUtils.getMD5(timeStamp + SETTING_SALT + serial);
    }

    public static Observable<PreLink> getPreLink(String timeStamp, String serial, String ktvId) {
        return DataUtils.getIpSettingserver().getPreLink(timeStamp, settingToken(timeStamp, serial), serial, ktvId);
    }

    public static Observable<SettingIP> getSettingIP(String timeStamp, String serial, String ktvId) {
        return DataUtils.getIpSettingserver().getSettingIP(timeStamp, settingToken(timeStamp, serial), serial, ktvId);
    }

    public static Observable<VideoKtvAds> getVideoKtvAds(String timeStamp, String serial, String ktvId) {
        return DataUtils.getIpSettingserver().getVideoKtvAds(timeStamp, settingToken(timeStamp, serial), serial, ktvId, Build.MODEL);
    }

    /**
     * settings2 of this box; the data of the answer is a SettingObjectV2.
     */
    public static Observable<BaseResponse> getSettingsV2(String token, String serial) {
        return DataUtils.getApiV2Online().getSettings(token, serial).cast(BaseResponse.class);
    }

    /**
     * The KTV with the given id; the data of the answer is a KtvInfo.
     */
    public static Observable<BaseResponse> getInfoKtv(String token, String ktvId, String serial) {
        return DataUtils.getApiV2Online().getInfoKtv(token, serial, ktvId).cast(BaseResponse.class);
    }

    public static Observable<BaseResponse> addDeviceKtv(String token, String serial, String ktvId, String label, String introductId, String nasSerial) {
        return DataUtils.getApiV2Online().addDeviceToKtv(token, serial, ktvId, label, introductId, nasSerial);
    }

    // ---------------------------------------------------------------------------------------

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
