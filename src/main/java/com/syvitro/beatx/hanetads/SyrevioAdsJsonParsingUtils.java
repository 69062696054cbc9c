/*
 * Static parsers that turn ad-service JSON responses into result objects. Most read an envelope of
 * integer "error" and string "message", pass the error code as text to the object's constructor,
 * and read only the first element of a "data" array. Empty input, and any exception while parsing,
 * give null, so callers must check for null. Ad addresses go through
 * SyrevioAdsXmlParsingUtils.parseStringLinkMediaObject with a "pre" or "ads" tag before they are
 * stored. Gift data is mapped directly with Gson.
 */
package com.syvitro.beatx.hanetads;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syvitro.beatx.hanetads.object.ConfirmAdObject;
import com.syvitro.beatx.hanetads.object.SyrevioAdObject;
import com.syvitro.beatx.hanetads.object.SyrevioPreRollAdObject;
import com.syvitro.beatx.hanetads.object.ResultAdObject;
import com.syvitro.beatx.hanetads.object.TokenObject;
import com.syvitro.beatx.object.GiftObject;
import com.syvitro.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyrevioAdsJsonParsingUtils implements ISyrevioAdsConstants {
    public static final String TAG = SyrevioAdsJsonParsingUtils.class.getSimpleName();

    /**
     * The token is the first string in "data"; a missing "error" or "message" makes the whole
     * result null.
     */
    public static TokenObject parseTokenObject(String params) {

        try {
            if (StringUtils.isEmptyString(params)) {
                return null;
            }

            JSONObject jsonObject = new JSONObject(params);
            int error = jsonObject.getInt("error");
            String msg = jsonObject.getString("message");

            TokenObject tokenObject = new TokenObject(String.valueOf(error));
            tokenObject.setMsg(msg);

            // A JSON null "data" is JSONObject.NULL, not Java null, so it passes this check;
            // getJSONArray then throws, and the method returns null.
            if (jsonObject.opt("data") != null) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() > 0) {
                    tokenObject.setToken(jsonArray.getString(0));
                }
            }

            return tokenObject;
        }catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * For pre-roll ads only "songcode" is required in the first data element; deliveryId and adid
     * default to 0, and adurl and timerange are optional.
     */
    public static SyrevioPreRollAdObject parseSyrevioPreRollAdObject(Context context, String params) {

        try {
            if (StringUtils.isEmptyString(params)) {
                return null;
            }

            JSONObject jsonObject = new JSONObject(params);
            int error = jsonObject.getInt("error");
            String msg = jsonObject.getString("message");
            SyrevioPreRollAdObject syrevioAdObject = new SyrevioPreRollAdObject(String.valueOf(error));

            syrevioAdObject.setMsg(msg);

            // The isNull check lets an explicit null "data" yield an object that carries only the
            // error and message.
            if (jsonObject.opt("data") != null && !jsonObject.isNull("data")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() > 0) {

                    jsonObject = jsonArray.getJSONObject(0);

                    String songId = jsonObject.getString("songcode");
                    long deliveryId = 0;
                    if (jsonObject.opt("deliveryId") != null) {
                        deliveryId = jsonObject.getLong("deliveryId");
                    }
                    long adId = 0;

                    if (jsonObject.opt("adid") != null) {
                        adId = jsonObject.getLong("adid");
                    }

                    syrevioAdObject.setSongId(songId);
                    syrevioAdObject.setDeliveryId(deliveryId);
                    syrevioAdObject.setAdId(adId);

                    if (jsonObject.opt("adurl") != null && !jsonObject.isNull("adurl")) {
                        String adUrl = SyrevioAdsXmlParsingUtils.parseStringLinkMediaObject(context, jsonObject.getString("adurl"), "pre");

                        // adformat is read only when adurl is present, and it is required there;
                        // if it is missing the whole result becomes null.
                        int adFormat = jsonObject.getInt("adformat");
                        syrevioAdObject.setAdType(adFormat);
                        syrevioAdObject.setAdUrl(adUrl);
                    }

                    if (jsonObject.opt("timerange") != null && !jsonObject.isNull("timerange")) {
                        // start and end are stored exactly as received; their unit is not defined
                        // here.
                        JSONObject jsonTimeRange = jsonObject.getJSONObject("timerange");
                        int startTime = jsonTimeRange.getInt("start");
                        int endTime = jsonTimeRange.getInt("end");
                        syrevioAdObject.setStartTime(startTime);
                        syrevioAdObject.setEndTime(endTime);
                    }

                }

            }

            return syrevioAdObject;
        }catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * For regular ads the fields are read only when "adformat" exists; then deliveryId, adid,
     * songcode and adurl are all required, and a missing one makes the result null.
     */
    public static SyrevioAdObject parseSyrevioAdObject(Context context, String params) {

        try {
            if (StringUtils.isEmptyString(params)) {
                return null;
            }

            JSONObject jsonObject = new JSONObject(params);
            int error = jsonObject.getInt("error");
            String msg = jsonObject.getString("message");
            SyrevioAdObject syrevioAdObject = new SyrevioAdObject(String.valueOf(error));

            syrevioAdObject.setMsg(msg);

            if (jsonObject.opt("data") != null) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() > 0) {

                    jsonObject = jsonArray.getJSONObject(0);

                    if (jsonObject.opt("adformat") != null) {
                        int adFormat = jsonObject.getInt("adformat");
                        long deliveryId = jsonObject.getLong("deliveryId");
                        long adId = jsonObject.getLong("adid");
                        String songId = jsonObject.getString("songcode");
                        String adUrl = SyrevioAdsXmlParsingUtils.parseStringLinkMediaObject(context, jsonObject.getString("adurl"), "ads");

                        syrevioAdObject.setAdType(adFormat);
                        syrevioAdObject.setSongId(songId);
                        syrevioAdObject.setAdUrl(adUrl);
                        syrevioAdObject.setAdId(adId);
                        syrevioAdObject.setDeliveryId(deliveryId);
                    }
                }

            }

            return syrevioAdObject;
        }catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Only the error and message envelope is read; any other content is ignored.
     */
    public static ResultAdObject parseResultAdObject(String params) {
        try {
            if (StringUtils.isEmptyString(params)) {
                return null;
            }

            JSONObject jsonObject = new JSONObject(params);
            int error = jsonObject.getInt("error");
            String msg = jsonObject.getString("message");
            ResultAdObject resultAdObject = new ResultAdObject(String.valueOf(error));

            resultAdObject.setMsg(msg);

            return resultAdObject;
        }catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Expects a top-level JSON array, not the envelope. Each element needs deliveryId, adid,
     * songcode and timeclient, and one bad element makes the whole result null. An empty array
     * gives an empty list.
     */
    public static ArrayList<ConfirmAdObject> parseListConfirmAdObjects(String params)  {
        try {
            if (StringUtils.isEmptyString(params)) {
                return null;
            }

            JSONArray jsonArray = new JSONArray(params);

            ArrayList<ConfirmAdObject> confirmAds = new ArrayList<>();
            int size = jsonArray.length();
            if (size > 0) {
                for (int index = 0; index < size; index++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(index);
                    // deliveryId and adid are read as text here, while the ad parsers read them as
                    // numbers; getString also returns a number's text.
                    String deliveryId = jsonObject.getString("deliveryId");
                    String adid = jsonObject.getString("adid");
                    String songcode = jsonObject.getString("songcode");
                    long timeClient = jsonObject.getLong("timeclient");
                    // Constructor order is songcode, deliveryId, adid, then time.
                    confirmAds.add(new ConfirmAdObject(songcode, deliveryId, adid, timeClient));
                }
            }

            return confirmAds;
        }catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static GiftObject parseGiftObject(String params)  {
        try {
            if (TextUtils.isEmpty(params)) {
                return null;
            }
            Gson gson = new GsonBuilder().create();
            // Gson fills GiftObject by matching field names, and malformed JSON throws and becomes
            // null.
            return gson.fromJson(params, GiftObject.class);

        }catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
