/*
 * Node of a file tree that is filled lazily: each entry has a type code, a path and a display
 * name, and a folder's children are attached only after they are read. onDestroy walks down the
 * loaded subtree, so releasing a folder also releases everything below it.
 */
package com.syvitro.beatx.object;

import java.util.ArrayList;

/**
 * A file or folder listed by SyrevioFileManager.getAllFileObjects. type: 115 folder, 116 audio,
 * 117 video, 118 other. A folder keeps its loaded children until onDestroy.
 */
public class FileObject {

    private int type;
    private String path;
    private String name;
    /**
     * Null means not loaded yet, while an empty list means the folder was read and has no entries.
     */
    private ArrayList<FileObject> listChildObjects;

    public FileObject(int type, String path, String name) {
        this.type = type;
        this.path = path;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * null until the children have been loaded.
     */
    public ArrayList<FileObject> getListChildObjects() {
        return listChildObjects;
    }

    public void setListChildObjects(ArrayList<FileObject> listChildObjects) {
        this.listChildObjects = listChildObjects;
    }

    /**
     * Drops the loaded children (and theirs), so the folder is read again when reopened.
     */
    public void onDestroy() {
        if (listChildObjects != null) {
            // Each child is released before the list holding it is cleared; null entries are
            // skipped.
            for (FileObject child : listChildObjects) {
                if (child != null) {
                    child.onDestroy();
                }
            }
            listChildObjects.clear();
            // Reset to null so getListChildObjects reports the folder as not loaded again.
            listChildObjects = null;
        }
    }
}
