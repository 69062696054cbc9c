/*
 * Creates or updates a Syncthing folder shared with given devices through RestApi.
 * createAndShareFolder fills in a default label and path and shares with one device. editFolder
 * marks the folder new when its id is not in restApi.getFolders(), builds a Folder with a fixed
 * rescan interval and versioning, and passes it to restApi.editFolder.
 */
package com.quanerix.syncthingandroid.handle;

import android.text.TextUtils;

import com.quanerix.syncthingandroid.webservice.RestApi;

import java.util.ArrayList;
import java.util.List;

public abstract class FolderHandle {
    public static void createAndShareFolder(RestApi mApi, String label, String idFolder, String path, boolean readOnly, String idDevice) {
        // An empty device id makes the whole call a no-op.
        if (!TextUtils.isEmpty(idDevice)) {
            if (TextUtils.isEmpty(label)) {
                label = "auto_sync";
            }
            if (TextUtils.isEmpty(path)) {
                path = "/mnt/usb_storage/USB_DISK1/0030/auto_sync";
            }
            List<String> deviceIds = new ArrayList<>();
            deviceIds.add(idDevice);
            editFolder(mApi, label, idFolder, path, readOnly, deviceIds);
        }
    }

    public static void editFolder(RestApi mApi, String label, String idFolder, String path, boolean readOnly, List<String> deviceIds) {
        // Versions is passed as 0, so folders made this way get default versioning; if the folder
        // list cannot be read, the folder is treated as new.
        editFolder(!folderIsExist(mApi, idFolder), mApi,
                label, idFolder, path, deviceIds, readOnly, 0);
    }

    public static void editFolder(boolean isNewFolder, RestApi restApi, String label, String idFolder, String path,
                                   List<String> deviceIds, boolean readOnly, int versions) {
        RestApi.Folder folder = new RestApi.Folder();
        folder.label = label;
        folder.id = idFolder;
        folder.path = path;
        // 259200 seconds is 72 hours between full rescans.
        folder.rescanIntervalS = 259200;
        folder.deviceIds = deviceIds;
        folder.readOnly = readOnly;
        // 0 means default versioning, otherwise simple versioning
        if (versions == 0) {
            folder.versioning = new RestApi.Versioning();
        } else {
            RestApi.SimpleVersioning simpleVersioning = new RestApi.SimpleVersioning();
            folder.versioning = simpleVersioning;
            simpleVersioning.setParams(versions);
        }
        // A null restApi leaves the built folder unused.
        if (restApi != null) {
            restApi.editFolder(folder, isNewFolder, restApi);
        }
    }

    /**
     * Returns false for an empty id, when the list cannot be read (null), when it is empty, or
     * when no id matches.
     */
    public static boolean folderIsExist(RestApi restApi, String idFolder) {
        if (TextUtils.isEmpty(idFolder)) {
            return false;
        }
        List<RestApi.Folder> listFolders = getListFolder(restApi);
        if (listFolders != null) {
            if (listFolders.size() > 0) {
                for (int i = 0; i < listFolders.size(); i++) {
                    if (listFolders.get(i).id.equals(idFolder)) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    public static List<RestApi.Folder> getListFolder(RestApi restApi) {
        try {
            return restApi.getFolders();
        } catch (Exception e) {
            return null;
        }
    }
}
