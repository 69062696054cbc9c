/*
 * Extends ResultAdObject with a list of media link strings; the constructor passes only the error
 * string upward, leaving the list null until set.
 */
package com.syvitro.beatx.hanetads.object;

import java.util.ArrayList;

public class ListLinkMediaObject extends ResultAdObject {
    private ArrayList<String> listLinkMedias;

    public ListLinkMediaObject(String strError) {
        super(strError);
    }

    public ArrayList<String> getListLinkMedias() {
        return listLinkMedias;
    }

    public void setListLinkMedias(ArrayList<String> listLinkMedias) {
        this.listLinkMedias = listLinkMedias;
    }
}
