/*
 * Immutable pair: both values are fixed by the constructor and only read back, so a new NAS answer
 * needs a new object.
 */
package com.syvitro.beatx.object;

/**
 * The NAS's /data_nas/karaoke.json: the MD5 and the version of the database it offers.
 */
public class NasDBInformationObject {
    private String md5;
    private String version;

    public NasDBInformationObject(String md5, String version) {
        this.md5 = md5;
        this.version = version;
    }

    public String getMd5() {
        return md5;
    }

    public String getVersion() {
        return version;
    }
}
