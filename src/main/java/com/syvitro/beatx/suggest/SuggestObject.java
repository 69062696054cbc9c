/*
 * Plain holder for the three lists a suggestion carries (songs, singers and genres), which
 * SuggestManager fills. The lists are untyped, and the setters store the given reference, so later
 * changes to a passed list show through here.
 */
package com.syvitro.beatx.suggest;

import java.util.ArrayList;

public class SuggestObject {
    public ArrayList listSongObjects;

    public ArrayList listSingerObjects;

    public ArrayList listGenreObject;

    public ArrayList getListSongObjects() {
        return listSongObjects;
    }

    public void setListSongObjects(ArrayList listSongObjects) {
        this.listSongObjects = listSongObjects;
    }

    public ArrayList getListSingerObjects() {
        return listSingerObjects;
    }

    public void setListSingerObjects(ArrayList listSingerObjects) {
        this.listSingerObjects = listSingerObjects;
    }

    public ArrayList getListGenreObject() {
        return listGenreObject;
    }

    public void setListGenreObject(ArrayList listGenreObject) {
        this.listGenreObject = listGenreObject;
    }
}
