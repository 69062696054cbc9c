package com.syvitro.utils;

import android.content.Context;

import com.quanerix.syncthingandroid.R;

/**
 * Syncthing's per-device compression setting. Each constant's index points into the
 * compress_values array, which holds the values Syncthing's REST API expects.
 */
public enum Compression {
    NONE(0),
    METADATA(1),
    ALWAYS(2);

    private final int index;

    Compression(int index) {
        this.index = index;
    }

    public String getValue(Context context) {
        return context.getResources().getStringArray(R.array.compress_values)[index];
    }
}
