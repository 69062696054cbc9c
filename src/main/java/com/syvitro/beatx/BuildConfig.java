package com.syvitro.beatx;

public final class BuildConfig {

    public static final String APPLICATION_ID = "com.syvitro.beatx";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final int VERSION_CODE = 20260416;
    public static final String VERSION_NAME = "2.2.7.8";

    public static final boolean isDebug = false;
}
