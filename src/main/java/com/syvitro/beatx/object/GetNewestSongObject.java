/*
 * One page of a song list reply: Gson fills the song total, the current page index, the page count
 * and the songs, and isAllowUpNext tells whether the page numbers form a valid position.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetNewestSongObject {
    @Expose
    @SerializedName("total")
    private int totalSong;
    @Expose
    @SerializedName("pageIndex")
    private int pageIndex;
    @Expose
    @SerializedName("pageTotal")
    private int totalPage;
    @Expose
    @SerializedName("songs")
    private ArrayList<SongObject> listSongObjects;

    public int getTotalSong() {
        return totalSong;
    }

    public void setTotalSong(int totalSong) {
        this.totalSong = totalSong;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public ArrayList<SongObject> getListSongObjects() {
        return listSongObjects;
    }

    public void setListSongObjects(ArrayList<SongObject> listSongObjects) {
        this.listSongObjects = listSongObjects;
    }

    /**
     * True only when pageIndex is at least 1 and at most a positive totalPage, so pages count from
     * 1. For example, page 3 of 3 gives true, while page 0 of 3 or page 4 of 3 gives false, and a
     * missing pageTotal, read as 0, always gives false.
     */
    public boolean isAllowUpNext(){
        return pageIndex > 0 && (totalPage>0 && pageIndex<=totalPage);
    }
}
