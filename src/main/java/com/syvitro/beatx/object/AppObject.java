package com.syvitro.beatx.object;

import com.syvitro.beatx.dataMng.JsonParsingUtils;
import com.syvitro.utils.StringUtils;

import org.json.JSONObject;

public class AppObject implements Comparable<AppObject> {
    private String name;
    private int resId;
    private int type;
    private String packageName;
    private boolean canEdit;
    private int versionCode;
    private String mUri;

    public AppObject(int type, String packageName, String name) {
        this.type = type;
        this.packageName = packageName;
        this.name = name;
    }

    public AppObject(int type, String packageName, String name, int id) {
        this.type = type;
        this.packageName = packageName;
        this.name = name;
        this.resId = id;
    }

    /**
     * The URI is built on the first call from the package name and kept. A null or empty package
     * name returns null, and the next call tries again.
     */
    public String getUri() {
        if(mUri == null && !StringUtils.isEmptyString(packageName))
            mUri = "apps://" + packageName;
        return mUri;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    /**
     * A resId of 0 means no icon was set, so the copy looks up a default by package name. A result
     * of -1 from that lookup leaves the copy at 0.
     */
    public AppObject cloneObject() {
        AppObject object = new AppObject(type, packageName, name);
        if(resId == 0) {
            int resIconDefault = JsonParsingUtils.getResIconDefault(packageName);
            if(resIconDefault != -1) {
                object.setResId(resIconDefault);
            }
        } else {
            object.setResId(resId);
        }

        object.setCanEdit(canEdit);
        return object;
    }

    /**
     * The edit key is written only when true, so its absence reads as false. Any exception returns
     * null instead of a partly filled object.
     */
    public JSONObject toJson() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("id", packageName);
            obj.put("type", type);
            obj.put("name", name);
            if(canEdit) obj.put("edit", canEdit);
            return obj;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Case is ignored, so "Maps" and "maps" compare equal. A null name on either side throws
     * inside the try and returns 0.
     */
    @Override
    public int compareTo(AppObject obj) {
        try {
            return name.toLowerCase().compareTo(obj.getName().toLowerCase());
        } catch (Exception e) {
            return 0;
        }
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
