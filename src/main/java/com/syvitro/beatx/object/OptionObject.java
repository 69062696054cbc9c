/*
 * Holds paging and save options that Gson reads and writes under lastUpdateTime, typeSaveDB,
 * totalSong, total and page, plus transient runtime flags that Gson skips. The setters for the
 * update time, the total and the page notify an IChangeListener, but only when the object is an
 * OptionIndexObject and a listener is set. toJsonObject writes a subset of these fields for
 * org.json callers.
 */
package com.syvitro.beatx.object;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class OptionObject {
    @SerializedName("lastUpdateTime")
    @Expose
    private long lastUpdateTime;

    /**
     * The initial values 3 and 1 stand when the JSON omits a key, since Gson builds the object
     * through the no-argument constructor.
     */
    @SerializedName("typeSaveDB")
    @Expose
    private int typeSaveDB = 3;

    @SerializedName("totalSong")
    @Expose
    private int totalSong = 1;

    @SerializedName("total")
    @Expose
    private int totalPage = 1;
    @SerializedName("page")
    @Expose
    private int pageUpdate = 1;

    private transient boolean isStartSaving;

    private transient IChangeListener mIListener;

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
        if(this instanceof OptionIndexObject){
            if (mIListener != null) {
                mIListener.changeLastUpdateTime();
            }
        }

    }

    public int getPageUpdate() {
        return pageUpdate;
    }

    /**
     * With isUseMListener false the page is updated without calling changePageIndex; the
     * one-argument form passes true.
     */
    public void setPageUpdate(int pageUpdate, boolean isUseMListener) {
        this.pageUpdate = pageUpdate;
        if(this instanceof OptionIndexObject){
            if (mIListener != null && isUseMListener) {
                mIListener.changePageIndex(pageUpdate);
            }
        }
    }

    public void setPageUpdate(int pageUpdate) {
        setPageUpdate(pageUpdate,true);
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
        // Clamps the current page: page 5 with a new total of 3 becomes 3, and this is set
        // directly, without a changePageIndex callback.
        if(this.pageUpdate > totalPage){
            pageUpdate = totalPage;
        }
        if(this instanceof OptionIndexObject){
            if (mIListener != null) {
                mIListener.changeTotalPage(totalPage);
            }
        }
    }

    /**
     * Writes lastUpdateTime, page, total and typeSaveDB but not totalSong, and returns null if any
     * put throws.
     */
    public JSONObject toJsonObject() {
        JSONObject returnJsonObject = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lastUpdateTime", lastUpdateTime);
            jsonObject.put("page", pageUpdate);
            jsonObject.put("total", totalPage);
            jsonObject.put("typeSaveDB", typeSaveDB);
            returnJsonObject = jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnJsonObject;
    }

    public OptionObject() {
    }


    /**
     * This flag is transient and true by default, so it starts as true on every deserialised
     * object.
     */
    private transient boolean isAllowCheckUpdate = true;

    public boolean isAllowCheckUpdate() {
        return isAllowCheckUpdate;
    }

    public void setAllowCheckUpdate(boolean allowCheckUpdate) {
        isAllowCheckUpdate = allowCheckUpdate;
    }

    public int getTypeSaveDB() {
        return typeSaveDB;
    }

    public void setTypeSaveDB(int typeSaveDB) {
        this.typeSaveDB = typeSaveDB;
    }

    public boolean isStartSaving() {
        return isStartSaving;
    }

    public void setStartSaving(boolean startSaving) {
        isStartSaving = startSaving;
    }


    public int getTotalSong() {
        return totalSong;
    }

    public void setTotalSong(int totalSong) {
        this.totalSong = totalSong;
    }

    @Override
    public String toString() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

    public void setIListener(IChangeListener mIListener) {
        this.mIListener = mIListener;
    }

    /**
     * Each callback runs after the matching field has been set; for the total, that includes the
     * clamped page.
     */
    public interface IChangeListener {
        void changeLastUpdateTime();

        void changeTotalPage(int totalPage);

        void changePageIndex(int pageIndex);
    }

}
