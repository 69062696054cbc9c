/*
 * Turns JSON strings into option objects, each method creating a fresh Gson and mapping the text
 * onto one target class. Gson returns null for null or empty input and throws JsonSyntaxException
 * on malformed JSON, so callers must handle both.
 */
package com.syvitro.beatx.dataHandler.offline;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syvitro.beatx.object.OptionIndexObject;
import com.syvitro.beatx.object.OptionObject;
import com.syvitro.beatx.object.OptionPreLinkObject;
import com.syvitro.beatx.object.OptionSettingObject;

public abstract class DataOffline {

    public static OptionObject parsingOptionObject(String jsonData) {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(jsonData, OptionObject.class);
    }

    public static OptionIndexObject parsingOptionIndexObject(String jsonData) {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(jsonData, OptionIndexObject.class);
    }

    /**
     * Whatever the method name says, the result type is OptionSettingObject.
     */
    public static OptionSettingObject parsingSettingOptionIndexObject(String jsonData) {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(jsonData, OptionSettingObject.class);
    }

    public static OptionPreLinkObject parsingPreLinkOptionIndexObject(String jsonData) {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(jsonData, OptionPreLinkObject.class);
    }
}
