/*
 * Extends SettingObjectV2 with a list_index list of IndexDownLoadObject ranges, which Gson maps
 * and toString renders as JSON.
 */
package com.syvitro.beatx.object;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OptionSettingObject extends SettingObjectV2 {
    private static final String TAG = OptionIndexObject.class.getSimpleName();
    @SerializedName("list_index")
    @Expose
    private List<IndexDownLoadObject> listIndex;

    public List<IndexDownLoadObject> getListIndex() {
        return listIndex;
    }

    public void setListIndex(List<IndexDownLoadObject> listIndex) {
        this.listIndex = listIndex;
    }

    @Override
    public String toString() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

    /**
     * Returns the last range, or null when the list is null or empty.
     */
    private IndexDownLoadObject getLastIndexObject(){
        if(listIndex != null){
            int sizeList = listIndex.size();
            if(sizeList > 0){
                return listIndex.get(sizeList - 1);
            }
        }
        return null;

    }

    /**
     * Returns the second-to-last range, or null when fewer than two ranges exist; this is the same
     * lookup as in OptionIndexObject.
     */
    private IndexDownLoadObject getNearTheEndIndexObject(){
        if(listIndex != null){
            int sizeList = listIndex.size();
            if(sizeList > 1){
                return listIndex.get(sizeList - 2);
            }
        }
        return null;

    }
}
