/*
 * Plain holder for one bundled APK, filled through the constructor and changeable field by field
 * through setters. Nothing here derives, checks or normalises a value, so whoever changes pathHDD
 * must keep md5 matching that copy.
 */
package com.syvitro.beatx.object;

/**
 * An APK bundled under assets preApp: pathOri is its asset name, pathHDD the file name it is
 * copied to, md5 the checksum of that copy.
 */
public class PreInstallAppObject {

    private String name;
    private String pathOri;
    private String pathHDD;
    /**
     * An int copied as given; nothing here compares it with an installed package.
     */
    private int versionCode;
    /**
     * Held exactly as passed, with no folding of case or trimming of whitespace.
     */
    private String md5;
    private String packageName;

    /**
     * Every argument is stored as given without null checks, so a null path or checksum passes
     * straight through to its getter.
     */
    public PreInstallAppObject(String name, String pathOri, String pathHDD, int versionCode, String md5, String packageName) {
        this.name = name;
        this.pathOri = pathOri;
        this.pathHDD = pathHDD;
        this.versionCode = versionCode;
        this.md5 = md5;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPathOri() {
        return pathOri;
    }

    public void setPathOri(String pathOri) {
        this.pathOri = pathOri;
    }

    public String getPathHDD() {
        return pathHDD;
    }

    public void setPathHDD(String pathHDD) {
        this.pathHDD = pathHDD;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
