/*
 * Adds a toString that renders every PreLink field as JSON through Gson.
 */
package com.syvitro.beatx.object;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class OptionPreLinkObject extends PreLink {
    @Override
    public String toString() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }
}
