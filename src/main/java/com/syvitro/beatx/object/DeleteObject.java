/*
 * Gson fills type and id from the tablet's JSON; being Serializable, a list of these can be put
 * into an Intent or Bundle as a whole. id stays a string so values such as "-69" fit.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One item of a delete command from the tablet (Gson): type 10 genre (id "-69" = the hidden
 * songs), 11 song, 12 singer, and the item's id.
 */
public class DeleteObject implements Serializable {

    /**
     * The fixed version id keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("type")
    private int type;

    @SerializedName("id")
    private String id;

    public DeleteObject(int type, String id) {
        this.type = type;
        this.id = id;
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
}
