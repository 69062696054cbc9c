/*
 * Tile model pairing an id, a label and a drawable id with an optional click listener. The
 * constructor sets only the displayed data. Clicks are forwarded through implementCallBack only
 * after setCallback has been called, because it does nothing while the listener is null.
 */
package com.syvitro.beatx.object;

import com.syvitro.beatx.SettingActivity;

/**
 * A tile of the Settings home: its id picks the action, title and icon (restId, a drawable id)
 * are shown by SystemSettingPresenter. A click is passed to the callback by implementCallBack.
 */
public class SystemSettingObject {

    private int id;
    private String title;
    private int restId;
    /**
     * Not set by the constructor. It stays null until setCallback is called, and a later call
     * replaces the earlier listener.
     */
    private SettingActivity.ISettingCallback callback;

    public SystemSettingObject(int id, String title, int restId) {
        this.id = id;
        this.title = title;
        this.restId = restId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getRestId() {
        return restId;
    }

    public void setRestId(int restId) {
        this.restId = restId;
    }

    public void setCallback(SettingActivity.ISettingCallback callback) {
        this.callback = callback;
    }

    /**
     * Tells the callback of a click on this tile; nothing happens without one.
     */
    public void implementCallBack() {
        if (callback != null) {
            callback.onClick(this);
        }
    }
}
