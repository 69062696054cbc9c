/*
 * Turns NAS responses into app objects: a streamed page of songs, a serial record and a
 * database-info record. The song-page parser walks the JSON token by token with Android's
 * JsonReader. It goes down only into the top-level "data" object and hands each element of its
 * "song" array to JsonParsingUtils.parsingSongObject. The two string parsers use Gson and org.json
 * instead. Each method reports failure of any kind by returning null rather than throwing, so
 * callers must null-check the result.
 */
package com.syvitro.beatx.hanetnas;

import android.content.Context;
import android.util.JsonReader;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syvitro.beatx.dataMng.JsonParsingUtils;
import com.syvitro.beatx.object.GetNewestSongObject;
import com.syvitro.beatx.object.NasDBInformationObject;
import com.syvitro.beatx.object.NasSerialObject;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Declared abstract and holding only static members, so it is used through the class name.
 */
public abstract class SyrevioNasJsonParsingUtils {

    public static final String TAG = "SyrevioNasJsonParsingUtils";

    /**
     * Expects a response shaped like {"data":{"song":[...],"pageTotal":n,"pageIndex":n}}; keys
     * match ignoring case, and unknown keys at either level are skipped with skipValue so the
     * reader stays aligned. A non-null input stream is closed on both success and failure.
     */
    public static GetNewestSongObject parsingListSongObjectNas(Context context, InputStream data) {
        if (data == null) {
            new Exception(TAG + " data can not null");
            return null;
        }

        JsonReader nReader = null;
        try {
            nReader = new JsonReader(new InputStreamReader(data, "UTF-8"));
            GetNewestSongObject newestSongObject = new GetNewestSongObject();
            ArrayList<SongObject> list = new ArrayList<>();
            // The list is attached before parsing, so songs added below appear in the returned
            // object, and a response without a song array still yields an empty, non-null list.
            newestSongObject.setListSongObjects(list);
            nReader.beginObject();
            SongObject songObject;
            while (nReader.hasNext()) {
                String objectName = nReader.nextName();
                if (objectName.equalsIgnoreCase("data")) {
                    nReader.beginObject();
                    while (nReader.hasNext()) {
                        objectName = nReader.nextName();
                        if (objectName.equalsIgnoreCase("song")) {
                            nReader.beginArray();
                            while (nReader.hasNext()) {
                                // The element's braces are opened and closed here, so the helper
                                // reads only the fields inside one song; a null result drops that
                                // song without breaking the array walk.
                                nReader.beginObject();
                                songObject = JsonParsingUtils.parsingSongObject(context, nReader);
                                if (songObject != null) {
                                    list.add(songObject);
                                }
                                nReader.endObject();
                            }
                            nReader.endArray();
                        } else if (objectName.equalsIgnoreCase("pageTotal")) {
                            // Both counters are read as ints, so a non-integer value throws and
                            // the whole parse returns null.
                            newestSongObject.setTotalPage(nReader.nextInt());
                        } else if (objectName.equalsIgnoreCase("pageIndex")) {
                            newestSongObject.setPageIndex(nReader.nextInt());
                        } else {
                            nReader.skipValue();
                        }

                    }
                    nReader.endObject();
                } else {
                    nReader.skipValue();
                }
            }
            nReader.endObject();
            nReader.close();
            return newestSongObject;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                data.close();
            } catch (IOException e) {

            }
        }

    }

    /**
     * Deserializes the whole string with Gson and returns its data section only when the status
     * equals "OK" ignoring case. Empty input, a parse error, another status, or a null status (the
     * call on it throws and is caught) all give null.
     */
    public static NasSerialObject.Data parsingNasId(String strData) {
        if (!StringUtils.isEmptyString(strData)) {
            NasSerialObject.Data nasSerialObjectData = null;
            try {
                Gson gson = new GsonBuilder().create();
                NasSerialObject nasSerialObject = gson.fromJson(strData, NasSerialObject.class);
                if (nasSerialObject != null && nasSerialObject.getStatus().equalsIgnoreCase("OK")) {
                    nasSerialObjectData = nasSerialObject.getData();
                    return nasSerialObjectData;
                }
            } catch (Exception e) {
            }

        }
        return null;
    }

    /**
     * getString throws when "md5" or "version" is absent, so both keys are required. Empty input
     * or any parse failure returns null.
     */
    public static NasDBInformationObject parsingInformationDBInNas(String data) {
        NasDBInformationObject object = null;
        if (!StringUtils.isEmptyString(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String md5Key = jsonObject.getString("md5");
                String version = jsonObject.getString("version");
                object = new NasDBInformationObject(md5Key, version);
            } catch (Exception e) {
            }
        }
        return object;
    }
}
