/*
 * Gson reads option from the "option" key; it is null when the block lacks that key.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

/**
 * "search" block of the YouTube settings: which online search the box uses.
 */
public class SearchYoutube {
    @SerializedName("option")
    private String option;

    public String getOption() {
        return option;
    }
}
