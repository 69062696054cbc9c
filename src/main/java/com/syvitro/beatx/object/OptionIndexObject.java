/*
 * Extends OptionObject with list_index, a list of IndexDownLoadObject ranges. The object registers
 * itself as its own IChangeListener so the list stays in step with the inherited paging setters.
 * Setting lastUpdateTime empties the list, and setting the total page count appends a range.
 * Setting the page moves the last range's end and merges it with the range before when the page
 * drops below that range's start.
 */
package com.syvitro.beatx.object;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OptionIndexObject extends OptionObject implements OptionObject.IChangeListener {
    private static final String TAG = OptionIndexObject.class.getSimpleName();
    @SerializedName("list_index")
    @Expose
    private List<IndexDownLoadObject> listIndex;

    public OptionIndexObject(){
        super();
        // Without this line the base setters skip every callback, since they fire only when
        // mIListener is set.
        setIListener(this);
    }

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

    @Override
    public void changeLastUpdateTime() {
        if(listIndex != null){
            listIndex.clear();
        } else {
            listIndex = new ArrayList<>();
        }
    }

    @Override
    public void changeTotalPage(int totalPage) {
        // The new range is built with totalPage for both of its values.
        IndexDownLoadObject indexDownLoadObject = new IndexDownLoadObject(totalPage,totalPage);
        if(listIndex == null){
            listIndex = new ArrayList<>();
        }
        listIndex.add(indexDownLoadObject);
    }

    /**
     * Updates the end of the last index range; if pageIndex falls below the start
     * of the range before it, the two ranges are merged.
     *
     * @param pageIndex the new page being updated
     */
    @Override
    public void changePageIndex(int pageIndex) {
        // For example, with an earlier range of start 10 and end 6 followed by the last range,
        // changePageIndex(8) first sets the last end to 8. Because 8 < 10, the last range then
        // takes end 6, pageUpdate becomes 6 and the earlier range is removed.
        IndexDownLoadObject lastIndexObject = getLastIndexObject();
        if(lastIndexObject != null){
            lastIndexObject.setEnd(pageIndex);

            IndexDownLoadObject nearTheEndIndexObject = getNearTheEndIndexObject();
            if(nearTheEndIndexObject != null){
                int start = nearTheEndIndexObject.getStart();
                int end = nearTheEndIndexObject.getEnd();
                if(pageIndex < start){
                    lastIndexObject.setEnd(end);
                    // Passing false stops setPageUpdate from calling changePageIndex again.
                    setPageUpdate(end,false);
                    listIndex.remove(nearTheEndIndexObject);
                }
            }
        }
    }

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
     * Returns the second-to-last range, or null when fewer than two ranges exist.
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
