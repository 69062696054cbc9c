package com.syvitro.utils;

import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Utils {
    /**
     * Base64 of the UTF-8 bytes, on one line (no wrapping), so the result can travel inside a
     * '|'-separated socket message. null stays null.
     */
    public static String encode(String data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
