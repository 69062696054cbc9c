/*
 * Installs APKs bundled in assets when the device lacks them or has an older version. The app list
 * is parsed from the asset preApp/preInstallData.dat and kept in a lazily created shared instance.
 * startCheckPreInstall walks that list and asks isNeedInstallApp about each app. For each app that
 * needs it, startInstallApp copies the APK to internal storage and checks its MD5 through
 * copyApkToHDDToInstall, installs it through a shell call, and reports the start and the result to
 * an optional listener.
 */
package com.syvitro.beatx.dataMng;

import android.content.Context;

import com.syvitro.beatx.R;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.download.SyrevioTVOUtils;
import com.syvitro.beatx.object.PreInstallAppObject;
import com.syvitro.shell.ShellUtils;
import com.syvitro.utils.ApplicationUtils;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.IOUtils;
import com.syvitro.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PreInstallManager implements ISyrevioConstants {
    public static final String TAG = "PreInstallManager";
    public static PreInstallManager ourInstance;
    public ArrayList mListApps;

    /**
     * Creates the instance on first use and returns the same one afterwards.
     */
    public static PreInstallManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new PreInstallManager();
        }
        return ourInstance;
    }

    public final void parsingData(Context context) {
        // Parses only while the cache is null or empty, so a file that parses to an empty list is
        // read again on every call.
        if (mListApps == null || mListApps.size() == 0) {
            mListApps = JsonParsingUtils.parsingPreInstallAppObjects(IOUtils.readStringFromAssets(context, "preApp/preInstallData.dat"));
        }
    }

    /**
     * Returns true only when every app that needed installing was installed. Example: 3 apps, 2
     * need installing and 1 fails, giving totalTask 2, index 1 and false. When no app needs
     * installing the result is true (0 equals 0), but an empty or unparsed list, or any exception,
     * gives false.
     */
    public boolean startCheckPreInstall(Context context, IPreInstallListener preInstallListener) {
        boolean isInstallSuccess = false;
        try {
            parsingData(context);
            if (mListApps != null && mListApps.size() > 0) {
                int index = 0;
                int totalTask = 0;
                for (Object o : mListApps) {
                    PreInstallAppObject object = (PreInstallAppObject) o;
                    boolean isNeedToInstall = isNeedInstallApp(context, object);
                    if (isNeedToInstall) {
                        totalTask++;
                        boolean isInstall = startInstallApp(context, object, preInstallListener);
                        if (isInstall) {
                            index++;
                        }
                    }
                }
                DBLog.d(TAG, "==========>totalTask=" + totalTask + "=>index=" + index);
                if (index == totalTask) {
                    isInstallSuccess = true;
                }
            }
        } catch (Exception e) {

        }

        return isInstallSuccess;
    }

    /**
     * If the copy or the MD5 check fails, neither listener method is called and false is returned.
     */
    public final boolean startInstallApp(Context context, PreInstallAppObject object, IPreInstallListener preInstallListener) {
        boolean isInstallSuccess = false;
        String path = copyApkToHDDToInstall(context, object);
        if (!StringUtils.isEmptyString(path)) {
            if (preInstallListener != null) {
                preInstallListener.startInstall(String.format(context.getString(R.string.format_install), object.getName()));
            }
            isInstallSuccess = ShellUtils.installAPKFromHDD(path);
            // After a successful install, this one package is also set as the system keyboard; a
            // failure there is ignored and does not change the result.
            if (isInstallSuccess && object.getPackageName().equalsIgnoreCase("com.syvitro.keyboard")) {
                try {
                    ShellUtils.setKeyboardForSystem(object.getPackageName());
                } catch (IOException | InterruptedException e) {

                }
            }
            // The copied APK is deleted only on success, so a failed install leaves it in preApp.
            if (isInstallSuccess) {
                try {
                    File file = new File(path);
                    file.delete();
                } catch (Exception e) {

                }
            }
            if (preInstallListener != null) {
                preInstallListener.finishInstall(String.format(context.getString(isInstallSuccess ? R.string.format_install_done : R.string.format_install_error), object.getName()), isInstallSuccess);
            }
        }
        return isInstallSuccess;
    }


    /**
     * An installed package needs reinstalling when its version code reads 0 or is below the
     * bundled one, and a package that is not installed always needs it. Example: installed 5 and
     * bundled 7 gives true.
     */
    public final boolean isNeedInstallApp(Context context, PreInstallAppObject object) {
        if (ShellUtils.isPackageInstalled(object.getPackageName())) {
            int code = ApplicationUtils.getVersionCodeWithPackage(context, object.getPackageName());
            if (code == 0 || code < object.getVersionCode()) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies assets preApp/<pathOri> to <app files dir>/preApp/<pathHDD>. The path is returned
     * only when the file's MD5 matches the object's, compared case-insensitively. Any failure
     * returns null.
     */
    public String copyApkToHDDToInstall(Context context, PreInstallAppObject object) {
        String filesPath = context.getFilesDir().getAbsolutePath();
        if (!StringUtils.isEmptyString(filesPath)) {
            File endFile = new File(filesPath);
            if (endFile.exists() && endFile.isDirectory()) {
                File dirPreApp = new File(endFile, "preApp");
                if (!dirPreApp.exists()) {
                    dirPreApp.mkdirs();
                }
                if (SyrevioTVOUtils.copyFileAssetsToSdCard(context, "preApp/" + object.getPathOri(), object.getPathHDD(), dirPreApp.getAbsolutePath())) {
                    File apkFile = new File(dirPreApp, object.getPathHDD());
                    try {
                        // On an MD5 mismatch the copied file stays on disk and null is returned.
                        if (ApplicationUtils.getMD5Checksum(apkFile.getAbsolutePath()).equalsIgnoreCase(object.getMd5())) {
                            return apkFile.getAbsolutePath();
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
        return null;
    }

    /**
     * Both callbacks receive text already formatted with the app's name; finishInstall also
     * receives the install result.
     */
    public interface IPreInstallListener {
        void startInstall(String message);

        void finishInstall(String message, boolean isInstallSuccess);
    }
}
