/*
 * Gson target for one start–end page range; @Expose lets both fields through a Gson built to
 * require that annotation.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A range of downloaded pages, kept in the "list_index" of the option files.
 */
public class IndexDownLoadObject {
    @SerializedName("start")
    @Expose
    private int start;
    @SerializedName("end")
    @Expose
    private int end;

    public IndexDownLoadObject(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    /**
     * Only end has a setter, so a range grows in place by moving its end while the start stays
     * fixed.
     */
    public void setEnd(int end) {
        this.end = end;
    }
}
