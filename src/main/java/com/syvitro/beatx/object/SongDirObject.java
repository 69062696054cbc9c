/*
 * Immutable value built from one list entry: dir holds the entry's path, and all four fields are
 * fixed by the constructor, so a change means building a new object.
 */
package com.syvitro.beatx.object;

/**
 * One song folder of the data drive, from the JSON list {id, name, path, active}.
 */
public class SongDirObject {
    private int id;
    private String dir;
    private String name;
    private boolean active;

    public SongDirObject(int id, String dir, String name, boolean active) {
        this.id = id;
        this.dir = dir;
        this.name = name;
        this.active = active;
    }

    public int getId() {
        return id;
    }

    public String getDir() {
        return dir;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }
}
