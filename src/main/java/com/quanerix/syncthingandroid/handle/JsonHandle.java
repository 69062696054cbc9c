/*
 * Turns server JSON responses into result objects: a streaming JsonReader parse for the
 * device-list response and an org.json parse for a single device's info. Both match a fixed set of
 * keys and get past ones they do not use. On a failure each returns what it had built up to that
 * point, so callers can get a partly filled object, or null when parsing could not start.
 */
package com.quanerix.syncthingandroid.handle;

import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;

import com.syvitro.utils.DBLog;
import com.quanerix.syncthingandroid.object.DeviceInfoObject;
import com.quanerix.syncthingandroid.object.ListKtvDeviceObject;
import com.quanerix.syncthingandroid.webservice.RestApi;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONObject;

public abstract class JsonHandle {
    public static final String TAG;

    static {
        TAG = "JsonHandle";
    }

    /**
     * Expects {error, message, data:{KTVId, introductId, KTVName, cityCode, devices:[{introductId,
     * createBy, KTVId, label, deviceId, settings:{...}}]}}. Keys are matched ignoring case, and
     * any other key is passed over with skipValue so the reader stays in step with the nesting.
     * Returns null for a null stream.
     */
    public static ListKtvDeviceObject parsingListKtvDeviceObject(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        // Declared outside the try so the catch can return the partly filled result.
        ListKtvDeviceObject listKtvObject = null;
        try {
            JsonReader reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
            listKtvObject = new ListKtvDeviceObject();
            reader.beginObject();
            while (reader.hasNext()) {
                String retStr = reader.nextName();
                // A JSON null under error or message makes nextString throw, ending the parse with
                // only the fields read so far.
                if (retStr.equalsIgnoreCase("error")) {
                    listKtvObject.setStatus(reader.nextString());
                } else if (retStr.equalsIgnoreCase("message")) {
                    listKtvObject.setMessage(reader.nextString());
                } else if (retStr.equalsIgnoreCase("data")) {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        retStr = reader.nextName();
                        if (retStr.equalsIgnoreCase("KTVId")) {
                            listKtvObject.setKtvId(reader.nextString());
                        } else if (retStr.equalsIgnoreCase("introductId") && reader.peek() != JsonToken.NULL) {
                            listKtvObject.setIntroductId(reader.nextString());
                        } else if (retStr.equalsIgnoreCase("KTVName") && reader.peek() != JsonToken.NULL) {
                            listKtvObject.setKtvName(reader.nextString());
                        } else if (retStr.equalsIgnoreCase("cityCode")) {
                            listKtvObject.setCityCode(reader.nextInt());
                        } else if (retStr.equalsIgnoreCase("devices")) {
                            reader.beginArray();
                            //begin parsing devices
                            ArrayList<RestApi.SystemInfo> listSystemInfos = new ArrayList<>();
                            // The list is attached before it is filled, and each device below is
                            // added before its fields are read, so a failure mid-array still
                            // leaves earlier devices and a partly filled last one in the result.
                            listKtvObject.setListSystemInfos(listSystemInfos);
                            while (reader.hasNext()) {
                                reader.beginObject();
                                RestApi.SystemInfo mSystemInfo = new RestApi.SystemInfo();
                                DeviceInfoObject deviceInfo = new DeviceInfoObject();
                                mSystemInfo.deviceInfoObject = deviceInfo;
                                listSystemInfos.add(mSystemInfo);
                                while (reader.hasNext()) {
                                    retStr = reader.nextName();
                                    // introductId, label and deviceId go to both objects, createBy
                                    // only to the SystemInfo and KTVId only to the
                                    // DeviceInfoObject. A JSON null for any of these makes
                                    // nextString throw and ends the parse.
                                    if (retStr.equalsIgnoreCase("introductId")) {
                                        String introductIdStr = reader.nextString();
                                        mSystemInfo.introductId = introductIdStr;
                                        deviceInfo.setIntroductId(introductIdStr);
                                    } else if (retStr.equalsIgnoreCase("createBy")) {
                                        mSystemInfo.createBy = reader.nextString();
                                    } else if (retStr.equalsIgnoreCase("KTVId")) {
                                        deviceInfo.setKtvId(reader.nextString());
                                    } else if (retStr.equalsIgnoreCase("label")) {
                                        String labelStr = reader.nextString();
                                        mSystemInfo.label = labelStr;
                                        deviceInfo.setLabel(labelStr);
                                    } else if (retStr.equalsIgnoreCase("deviceId")) {
                                        String devicId = reader.nextString();
                                        mSystemInfo.deviceId = devicId;
                                        deviceInfo.setDeviceId(devicId);
                                    } else if (retStr.equalsIgnoreCase("settings")) {
                                        reader.beginObject();
                                        //begin parsing settings
                                        while (reader.hasNext()) {
                                            retStr = reader.nextName();
                                            if (retStr.equalsIgnoreCase("isAutoUpdate")) {
                                                deviceInfo.setAutoUpdate(reader.nextBoolean());
                                            } else if (retStr.equalsIgnoreCase("isInKAM")) {
                                                deviceInfo.setInKAM(reader.nextBoolean());
                                            } else if (retStr.equalsIgnoreCase("cityCode")) {
                                                deviceInfo.setCityCode(reader.nextInt());
                                            } else if (retStr.equalsIgnoreCase("loopTime")) {
                                                deviceInfo.setLoopTime(reader.nextInt());
                                            } else if (retStr.equalsIgnoreCase("endTime")) {
                                                // The endTime key feeds setDeltaAds here, the same
                                                // mapping parsingDeviceInfoObject uses.
                                                deviceInfo.setDeltaAds(reader.nextInt());
                                            } else if (retStr.equalsIgnoreCase("deltaVideo")) {
                                                deviceInfo.setDeltaVideos(reader.nextInt());
                                            } else {
                                                reader.skipValue();
                                            }
                                        }
                                        //end parsing settings
                                        reader.endObject();
                                    } else {
                                        reader.skipValue();
                                    }
                                }
                                reader.endObject();
                            }
                            //end parsing devices
                            DBLog.d(TAG, "=========>parsingListKtvDeviceObject devices=" + listSystemInfos.size());
                            reader.endArray();
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                } else {
                    reader.skipValue();
                }
            }
            // Only reached when the whole document matched the expected nesting.
            reader.endObject();
            return listKtvObject;
        } catch (Exception e) {
            // on a parse error, return whatever was parsed so far
            return listKtvObject;
        }
    }

    /**
     * Returns null for an empty string, for text that is not a JSON object, or when error or
     * message is missing; otherwise a DeviceInfoObject carrying both.
     */
    public static DeviceInfoObject parsingDeviceInfoObject(String resultStr) {
        DeviceInfoObject deviceInfoObject = null;
        if (!TextUtils.isEmpty(resultStr)) {
            JSONObject resultJson = null;
            try {
                resultJson = new JSONObject(resultStr);
                String errorCode = resultJson.getString("error");
                String message = resultJson.getString("message");
                deviceInfoObject = new DeviceInfoObject(errorCode, message);
            } catch (Exception e) {
                return deviceInfoObject;
            }
            // From here a failure keeps the object and the fields set so far, since the catch
            // below only stops parsing.
            try {
                // When data is absent, JSON null or not an object, only error and message are
                // returned.
                if ((resultJson.opt("data") != null) && (resultJson.opt("data") instanceof JSONObject)) {
                    resultJson = resultJson.getJSONObject("data");
                    // These three keys are required and read in order: a missing KTVId leaves
                    // introductId and deviceId unset too, and label and settings are never read.
                    deviceInfoObject.setKtvId(resultJson.getString("KTVId"));
                    deviceInfoObject.setIntroductId(resultJson.getString("introductId"));
                    deviceInfoObject.setDeviceId(resultJson.getString("deviceId"));
                    // label is optional; absent or JSON null leaves it unset.
                    if ((resultJson.opt("label") != null) && !resultJson.isNull("label")) {
                        deviceInfoObject.setLabel(resultJson.getString("label"));
                    }
                    // A settings value of JSON null passes this test (opt returns
                    // JSONObject.NULL), and then getJSONObject throws, ending the parse. Each
                    // setting is required in order: without loopTime, autoUpdate, inKAM and
                    // cityCode are set and the rest are not.
                    if (resultJson.opt("settings") != null) {
                        JSONObject settinsJson = resultJson.getJSONObject("settings");
                        deviceInfoObject.setAutoUpdate(settinsJson.getBoolean("isAutoUpdate"));
                        deviceInfoObject.setInKAM(settinsJson.getBoolean("isInKAM"));
                        deviceInfoObject.setCityCode(settinsJson.getInt("cityCode"));
                        deviceInfoObject.setLoopTime(settinsJson.getInt("loopTime"));
                        deviceInfoObject.setDeltaAds(settinsJson.getInt("endTime"));
                        deviceInfoObject.setDeltaVideos(settinsJson.getInt("deltaVideo"));
                    }
                }
            } catch (Exception e2) {
            }
        }
        return deviceInfoObject;
    }
}
