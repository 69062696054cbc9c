/*
 * Builds ad-service request URLs from token, device, song and city values, downloads each response
 * as a string with DownloadUtils, and converts it to an object with SyrevioAdsJsonParsingUtils.
 * getTokenObject, getSyrevioAds and confirmAds catch every exception and return null. getGift has
 * no catch, so download or parsing exceptions reach its caller. The two Observable methods only
 * return calls from the v2 API client obtained through DataUtils.
 */
package com.syvitro.beatx.hanetads;

import android.content.Context;

import com.syvitro.beatx.dataHandler.DataUtils;
import com.syvitro.beatx.hanetads.object.ConfirmAdObject;
import com.syvitro.beatx.hanetads.object.SyrevioAdObject;
import com.syvitro.beatx.hanetads.object.ResultAdObject;
import com.syvitro.beatx.hanetads.object.TokenObject;
import com.syvitro.beatx.object.AdsShowObject;
import com.syvitro.beatx.object.GiftObject;
import com.syvitro.beatx.object.MediaAdsObject;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.object.base.BaseResponse;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.DownloadUtils;

import io.reactivex.Observable;

import java.util.List;

public class SyrevioAdsNetUtils implements ISyrevioAdsConstants {
    private static final String TAG = "SyrevioAdsNetUtils";


    /**
     * The device id is appended to the query as given; any download or parse failure returns null.
     */
    public static TokenObject getTokenObject(String deviceId) {
        try {
            String url = "https://api-ads.vendor.example/api/v1/ad/gentoken?deviceid=" + deviceId;
            String data = DownloadUtils.downloadString(url);
            DBLog.d(TAG, "=======> getTokenObject url = "+url+ " ===> data = "+data);
            return SyrevioAdsJsonParsingUtils.parseTokenObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * function is the path segment including its trailing "?". For example, "score?" with songTime
     * 95 gives ".../ad/score?token=T&deviceid=D&songcode=S&city=C&timesong=95". Returns null when
     * the song is null or on any exception.
     */
    public static SyrevioAdObject getSyrevioAds(Context outerContext, String tokenObject, SongObject songObject,
                                            String deviceId, String function, String cityCode, long songTime) {
        if (songObject == null) {
            return null;
        }
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("https://api-ads.vendor.example/api/v1/ad/").append(function).append("token=").append(tokenObject)
                    .append("&deviceid=").append(deviceId)
                    .append("&songcode=").append(songObject.getId())
                    .append("&city=").append(cityCode);
            // The song time is added only when it is positive and the function is not "preroll?";
            // for example, "preroll?" with 95 sends no timesong.
            if (songTime > 0 && !function.equals("preroll?") ) {
                builder.append("&timesong=").append(String.valueOf(songTime));
            }
            String url = builder.toString();
            String data = DownloadUtils.downloadString(url);
            DBLog.d(TAG, "=======>getSyrevioAds url=" + url + "  ==>data=" + data);
            // The preroll, score and idle endpoints share the preroll parser, which is how
            // SyrevioAdsManager can receive a SyrevioPreRollAdObject. Every other function uses
            // the generic parser.
            if (function.equals("preroll?")
                    || function.equals("score?")
                    || function.equals("idle?"))
                return SyrevioAdsJsonParsingUtils.parseSyrevioPreRollAdObject(outerContext, data);
            return SyrevioAdsJsonParsingUtils.parseSyrevioAdObject(outerContext, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns null on any exception, including a null confirmAdObject. SyrevioAdsManager treats only
     * a non-null result as confirmed.
     */
    public static ResultAdObject confirmAds(String tokenObject, ConfirmAdObject confirmAdObject) {
        try {
            StringBuilder builder = new StringBuilder();
            // Parameters are appended in a fixed order: token, deliveryid, adid, songcode, then
            // the client time as a decimal string.
            builder.append("https://api-ads.vendor.example/api/v1/ad/usedad?").append("token=").append(tokenObject)
                    .append("&deliveryid=").append(confirmAdObject.getDeliveryId())
                    .append("&adid=").append(confirmAdObject.getAdId())
                    .append("&songcode=").append(confirmAdObject.getSongId())
                    .append("&timeclient=").append(String.valueOf(confirmAdObject.getTimeClient()));
            String url = builder.toString();
            String data = DownloadUtils.downloadString(url);
            DBLog.e(TAG, "confirmAds ======> url = "+url+", data = "+data);
            return SyrevioAdsJsonParsingUtils.parseResultAdObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Hàm dùng để lấy quà tặng từ server.
     *
     * @param token     token của thiết bị.
     * @param deviceId  device_id của thiết bị.
     * @param songCode  songCode đang chạy.
     * @param cityCode  cityCode hiện tại.
     * @param songTime  thời gian bài hát.
     * @return {@link GiftObject} : Đối tượng quà tặng.
     */
    public static GiftObject getGift(String token, String deviceId, String songCode, String cityCode, long songTime) {
        // The positional specifiers %1$s to %5$s take the arguments in order. The song time is
        // always sent, even when it is 0 or negative.
        String url = String.format("https://api-ads.vendor.example/api/v1/gift/getgift?token=%1$s&deviceid=%2$s&songcode=%3$s&city=%4$s&timesong=%5$s",
                token, deviceId, songCode, cityCode, String.valueOf(songTime));
        String data = DownloadUtils.downloadString(url);
        DBLog.e(TAG, "getGift: url = "+url+", data = "+data);
        return SyrevioAdsJsonParsingUtils.parseGiftObject(data);
    }

    /**
     * Returns the v2 API's Observable for the token and device id unchanged.
     */
    public static Observable<BaseResponse<List<MediaAdsObject>>> getLinkMedias(String token, String deviceId) {
        return DataUtils.getApiV2Online().getLinkMediaAds(token, deviceId);
    }

    /**
     * Like getLinkMedias, but also passes the city code to the v2 ads endpoint.
     */
    public static Observable<BaseResponse<AdsShowObject>> getAds(String token, String deviceId, String city) {
        return DataUtils.getApiV2Online().getAds(token, deviceId, city);
    }
}
