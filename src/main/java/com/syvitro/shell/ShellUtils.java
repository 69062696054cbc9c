package com.syvitro.shell;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.syvitro.utils.DBLog;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

public class ShellUtils {
    public static final String TAG = "ShellUtils";

    /**
     * Separator goes only between elements: {"cp","-r","a"} with " " gives "cp -r a". An empty
     * array gives "".
     */
    public static String join(String[] array, String separator) {
        List<String> r = Arrays.asList(array);
        StringBuffer sb = new StringBuffer();
        Iterator<String> iter = r.iterator();
        while (iter.hasNext()) {
            sb.append(iter.next());
            if (iter.hasNext()) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    /**
     * Any failure is swallowed, so callers get no signal that the key event was not sent.
     */
    public static void screenEvent(int keyCode) {
        try {
            Shell.SU.run(new String[]{"input keyevent " + keyCode});
        } catch (Exception e) {
        }
    }

    public static void rebootDevice() {
        try {
            Shell.SU.run(new String[]{"reboot"});
        } catch (Exception e) {

        }
    }

    /**
     * Returns true only if the file exists and some output line contains "success" in any case.
     */
    public static boolean installAPKFromHDD(final String filepath) {
        boolean back = false;
        try {
            File file = new File(filepath);
            if (file.exists() && file.isFile()) {
                // The path is passed unquoted, so it must not contain spaces. -r lets an already
                // installed package be replaced.
                List<String> results = Shell.SU.run(new String[]{
                        "pm install -r " + filepath
                        , });
                if (results != null && results.size() > 0) {
                    for (String mStr : results) {
                        DBLog.d("installAPKFromHDD", "=========>mStr=" + mStr);
                        if (mStr.toLowerCase(Locale.US).contains("success")) {
                            back = true;
                            break;
                        }

                    }
                }
            }
        } catch (Exception e) {
        }
        return back;
    }

    /**
     * Only paths under /data/app/ count, so a package installed elsewhere reports false.
     */
    public static boolean isPackageInstalled(final String packagename) {
        boolean back = false;
        try {
            List<String> results = Shell.SU.run(new String[]{
                    "pm path " + packagename
                    , });
            if (results != null && results.size() > 0) {
                for (String mStr : results) {
                    DBLog.d(TAG, "=========>mStr=" + mStr);
                    if (mStr.toLowerCase(Locale.US).contains("package:/data/app/")) {
                        back = true;
                        break;
                    }

                }
            }
        } catch (Exception e) {
        }
        return back;
    }

    public static void screenOffDevice() {
        try {
            Shell.SU.run(new String[]{"input keyevent 26"});
        } catch (Exception e) {

        }

    }

    /**
     * True if any output line contains mActive=true. Any failure, or no output, gives false.
     */
    public static boolean isScreenOn() {
        boolean back = false;
        try {
            List<String> results = Shell.SU.run(new String[]{
                    "dumpsys input_method | grep -i mActive"
                    , });
            if (results != null && results.size() > 0) {
                for (String mStr : results) {
                    DBLog.d(TAG, "=======>mData=" + mStr);
                    if (mStr.contains("mActive=true")) {
                        back = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            DBLog.d(TAG, "======>Runtime Error: " + e.getMessage());
        }
        return back;
    }

    /**
     * Creates rootpath if missing and uses it as the working directory. stderr is merged into the
     * returned text, and every line ends with line.separator.
     */
    public static String runBinary(final String[] argv, final String rootpath, final String inputStr, final boolean useSu)
            throws IOException, InterruptedException {
        File path = new File(rootpath);
        if (!path.exists()) {
            path.mkdirs();
        }
        String osNewLineCharString = System.getProperty("line.separator");
        StringBuffer extractedStr = new StringBuffer();
        ProcessBuilder processBuilder = new ProcessBuilder();
        Process procRoot = null;
        processBuilder.directory(path);
        processBuilder.redirectErrorStream(true);
        if (useSu) {
            // The argv elements are joined with spaces into one su -c string. An element like "-o
            // rw,remount" therefore splits into separate shell words.
            processBuilder.command("su", "-c", join(argv, " "));
        } else {
            // cmd is built only for the log line. The process gets argv exactly as given.
            String cmd = "";
            for (String str : argv) {
                cmd += str + " ";
            }
            DBLog.d(TAG, "==========>cmd=" + cmd);
            processBuilder.command(argv);
        }
        procRoot = processBuilder.start();
        if (inputStr != null) {
            BufferedWriter bufferWriter = new BufferedWriter(new OutputStreamWriter(procRoot.getOutputStream()));
            bufferWriter.write(inputStr + "\n");
            bufferWriter.flush();
        }
        procRoot.waitFor();
        Scanner scanner = new Scanner(new BufferedInputStream(procRoot.getInputStream()));

        try {
            while (scanner.hasNextLine()) {
                extractedStr.append(scanner.nextLine());
                extractedStr.append(osNewLineCharString);
            }
        } finally {
            scanner.close();
        }
        return extractedStr.toString();
    }

    /**
     * For packageName "com.x", default becomes "com.x/.SyrevioIMEService" and enabled becomes
     * "com.android.inputmethod.latin/.LatinIME:com.x/.SyrevioIMEService".
     */
    public static boolean setKeyboardForSystem(String packageName) throws IOException, InterruptedException {
        boolean back = false;
        String latinime = String.format("com.android.inputmethod.latin/.LatinIME:%1$s/.SyrevioIMEService", packageName);
        String hanetime = String.format("%1$s/.SyrevioIMEService", packageName);
        //copy db from providers.setting
        String dbpath_providers = "/data/data/com.android.providers.settings/databases/settings.db";
        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        DBLog.d(TAG, "=========>sdcard =" + sdcard + "===>enableMethod=" + latinime + "==>defaultMethod=" + hanetime);
        String[] commands = new String[]{"mount", "-o rw,remount", "/system"};
        ShellUtils.runBinary(commands, "/", null, true);

        // The settings database is copied to external storage, edited there, then copied back.
        commands = new String[]{"cp", "-r", dbpath_providers, sdcard};
        ShellUtils.runBinary(commands, "/", null, true);

        //use db hacker
        File f1 = new File(sdcard, "settings.db");
        if (f1.exists() && f1.isFile()) {
            back = startHackSettingsDB(sdcard, hanetime, latinime);
            DBLog.d(TAG, "=========>startHackSettingsDB =" + back);
            // The edited copy goes back only if both updates ran without an exception.
            if (back) {
                //copy back to root
                commands = new String[]{"cp", "-r", f1.getAbsolutePath(), "/data/data/com.android.providers.settings/databases/"};
                ShellUtils.runBinary(commands, "/", null, true);
            }
        }

        // The external copy is removed whether or not the edit succeeded.
        try {
            f1.delete();
        } catch (Exception e2) {
        }

        // Restores the read-only mount opened at the start.
        commands = new String[]{"mount", "-o ro,remount", "/system"};
        ShellUtils.runBinary(commands, "/", null, true);

        return back;
    }

    public static boolean startHackSettingsDB(final String rootpath, final String defaultvalue, final String enabledvalue) {

        boolean ret = false;

        try {
            File path = new File(rootpath, "settings.db");
            // openOrCreate makes an empty file if none exists. The UPDATE then throws on the
            // missing table and the method returns false.
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
            String sql1 = "UPDATE secure SET value=? WHERE name='default_input_method'";
            String sql2 = "UPDATE secure SET value=? WHERE name='enabled_input_methods'";
            // An UPDATE matching no row still counts as success.
            db.execSQL(sql1, new Object[]{defaultvalue});
            db.execSQL(sql2, new Object[]{enabledvalue});
            db.close();
            ret = true;

        } catch (Exception e) {
        }
        return ret;
    }

    public static boolean disableMediaScanner() {
        boolean back = false;
        try {
            List<String> results = Shell.SU.run(new String[]{
                    "pm disable com.android.providers.media/com.android.providers.media.MediaScannerReceiver"
                    , });
            // True whenever any output came back; the output text is not checked.
            if (results != null && results.size() > 0) {
                for (String mStr : results) {
                    DBLog.d(TAG, "=========>unmountCommand=" + mStr);
                }
                back = true;
            }
        } catch (Exception e) {
        }
        return back;
    }

    public static boolean disableIpv6() {
        boolean back = false;
        try {
            // Returns true whenever no exception reaches here; the command's own result is not
            // checked.
            Shell.SU.run(new String[]{
                    "echo 1 > /proc/sys/net/ipv6/conf/all/disable_ipv6"
                    , });
            back = true;
        } catch (Exception e) {
        }
        return back;
    }

    public static boolean deleteVoiceSyrevio(){
        boolean back = false;
        try {
            // Returns true whenever no exception reaches here; the command's own result is not
            // checked.
            Shell.SU.run(new String[]{
                    "rm -r /data/media/0/Android/data/com.syvitro.beatx/files/sync/*.raw"
                    , });
            back = true;
        } catch (Exception e) {
        }
        return back;
    }
}
