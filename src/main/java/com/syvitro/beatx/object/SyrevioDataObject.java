/*
 * Gson-mapped list entry with an id, an int type, several names, an image name and flags. The
 * boolean constructor builds an object that holds nothing but the loading marker. The transient
 * fields (the loading marker, docId and the delete and download flags) are never bound to JSON and
 * exist only in memory.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SyrevioDataObject {
    /**
     * Gson reads styleId and also accepts genreId as an alternate name, but when writing it always
     * uses styleId.
     */
    @Expose
    @SerializedName(alternate = "genreId", value = "styleId")
    private String genreId;
    /**
     * Read from either f or fullName, and written back as f.
     */
    @Expose
    @SerializedName(alternate = "fullName", value = "f")
    private String fullName;
    @Expose
    @SerializedName("shortName")
    private String shortName;
    @Expose
    @SerializedName("nameOfSearch")
    private String nameForSearch;
    @Expose
    @SerializedName("img")
    private String nameImg;
    /**
     * An absent au key leaves this false.
     */
    @Expose
    @SerializedName("au")
    private boolean isAutoImport;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("type")
    private int type;
    @Expose
    @SerializedName("bonusData")
    private String bonusData;
    private String selectFrom;
    private String selectFromData;
    @Expose
    @SerializedName("isOnline")
    private boolean isOnline;
    @Expose
    @SerializedName("isDuet")
    private boolean isDuet;
    /**
     * Gson neither reads nor writes these four transient fields, so a freshly parsed object has
     * them false or null.
     */
    private transient boolean isLoadingObject;
    private transient String docId;
    private transient boolean isForDelete;
    private transient boolean isDataInDownload;


    /**
     * Leaves genreId, nameImg, bonusData and every flag at their defaults.
     */
    public SyrevioDataObject(String id, int type, String fullName, String shortName, String nameForSearch) {
        this.id = id;
        this.type = type;
        this.fullName = fullName;
        this.shortName = shortName;
        this.nameForSearch = nameForSearch;
    }

    /**
     * Only type is set; all the strings stay null.
     */
    public SyrevioDataObject(int type) {
        this.type = type;
    }

    public SyrevioDataObject(boolean isLoadingObject) {
        this.isLoadingObject = isLoadingObject;
    }

    public boolean isLoadingObject() {
        return isLoadingObject;
    }

    public void setIsLoadingObject(boolean isLoadingObject) {
        this.isLoadingObject = isLoadingObject;
    }

    /**
     * Takes type first, then id and fullName, unlike the five-argument constructor, which takes id
     * before type; mixing the two orders will not compile, because the int and String positions
     * differ.
     */
    public SyrevioDataObject(int type, String id, String fullName) {
        this.type = type;
        this.id = id;
        this.fullName = fullName;
    }

    public boolean isOnline() {
        return isOnline;
    }

    /**
     * setIsOnline and setOnline write the same field, so either call has the same effect.
     */
    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getNameForSearch() {
        return nameForSearch;
    }

    public void setNameForSearch(String nameForSearch) {
        this.nameForSearch = nameForSearch;
    }

    public String getNameImg() {
        return nameImg;
    }

    public void setNameImg(String nameImg) {
        this.nameImg = nameImg;
    }

    public String getLinkImg(String linkImg) {
        return null;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getGenreId() {
        return genreId;
    }

    public void setGenreId(String genreId) {
        this.genreId = genreId;
    }

    public String getBonusData() {
        return bonusData;
    }

    public void setBonusData(String bonusData) {
        this.bonusData = bonusData;
    }

    public boolean isAutoImport() {
        return isAutoImport;
    }

    public void setAutoImport(boolean autoImport) {
        isAutoImport = autoImport;
    }

    public boolean isDataInDownload() {
        return isDataInDownload;
    }

    public void setDataInDownload(boolean dataInDownload) {
        isDataInDownload = dataInDownload;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public boolean isForDelete() {
        return isForDelete;
    }

    /**
     * Like the other transient flags, the value set here is lost whenever the object is serialized
     * and parsed again.
     */
    public void setForDelete(boolean forDelete) {
        isForDelete = forDelete;
    }

    public boolean isDuet() {
        return isDuet;
    }

    public void setDuet(boolean duet) {
        isDuet = duet;
    }

    public String getSelectFrom() {
        return selectFrom;
    }

    public void setSelectFrom(String selectFrom) {
        this.selectFrom = selectFrom;
    }

    public String getSelectFromData() {
        return selectFromData;
    }

    public void setSelectFromData(String selectFromData) {
        this.selectFromData = selectFromData;
    }
}
