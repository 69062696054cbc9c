package com.syvitro.utils;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.os.StrictMode;

import com.syvitro.beatx.SyrevioApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;

public class ApplicationUtils {
    private static final String TAG = "ApplicationUtils";

    /**
     * How long one host probe of isOnline(String) may take. A NAS scan probes hosts one after
     * another, so this bounds the scan at about this many milliseconds per address.
     */
    private static final int HOST_REACHABLE_TIMEOUT_MS = 1500;
    private static final int HTTP_TIMEOUT_MS = 10000;

    /**
     * The box's serial number, the identity sent to every server. Taken from Build.getSerial()
     * (API 26 on), then Build.SERIAL, then the ro.serialno / ro.boot.serialno properties; the
     * first value that is set and is not "unknown" wins. When none is, whatever Build.SERIAL holds
     * (usually "unknown") is returned so callers can report it.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerialNumber() {
        String serial = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                serial = Build.getSerial();
            } catch (Throwable e) {
                serial = null;
            }
        }
        if (!isKnownSerial(serial)) {
            serial = Build.SERIAL;
        }
        if (!isKnownSerial(serial)) {
            String property = getSystemProperty("ro.serialno");
            if (!isKnownSerial(property)) {
                property = getSystemProperty("ro.boot.serialno");
            }
            if (isKnownSerial(property)) {
                serial = property;
            }
        }
        if (serial == null) {
            serial = Build.SERIAL;
        }
        return serial == null ? null : serial.trim();
    }

    private static boolean isKnownSerial(String serial) {
        return !StringUtils.isEmptyString(serial) && !serial.trim().equalsIgnoreCase(Build.UNKNOWN);
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * True when the device has an active, connected network of any kind.
     */
    public static boolean isOnline(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when the host (an IP address or a name) answers a reachability probe within
     * HOST_REACHABLE_TIMEOUT_MS.
     */
    public static boolean isOnline(String host) {
        if (StringUtils.isEmptyString(host)) {
            return false;
        }
        try {
            return InetAddress.getByName(host.trim()).isReachable(HOST_REACHABLE_TIMEOUT_MS);
        } catch (Exception e) {
            DBLog.e(TAG, "isOnline host=" + host + " error=" + e.getMessage());
            return false;
        }
    }

    /**
     * True when the device is online and its active network has been validated by the system as
     * reaching the internet (not only the LAN). Before API 23 being online is all that can be
     * known.
     */
    public static boolean checkInternet(Context context) {
        if (!isOnline(context)) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = cm.getActiveNetwork();
            if (network == null) {
                return false;
            }
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            return capabilities != null
                    && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when the wired Ethernet network is connected.
     */
    public static boolean isEthernetOnline(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Lower-case hex MD5 of a file's bytes.
     */
    public static String getMD5Checksum(String filePath) throws Exception {
        InputStream input = new FileInputStream(filePath);
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return StringUtils.toHex(digest.digest());
        } finally {
            input.close();
        }
    }

    /**
     * Lower-case hex MD5 of a file's bytes, or null when the file cannot be read.
     */
    public static String calculateHashMd5(String filePath) {
        try {
            return getMD5Checksum(filePath);
        } catch (Exception e) {
            DBLog.e(TAG, "calculateHashMd5 " + filePath + " error=" + e.getMessage());
            return null;
        }
    }

    public static String getVersionName(Context context) {
        return getVersionNameWithPackage(context, context.getPackageName());
    }

    public static int getVersionCode(Context context) {
        return getVersionCodeWithPackage(context, context.getPackageName());
    }

    /**
     * versionName of an installed package, or "" when it is not installed.
     */
    public static String getVersionNameWithPackage(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * versionCode of an installed package, or -1 when it is not installed.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCodeWithPackage(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * The box's IPv4 address on its active network as Android reports it; else the first IPv4
     * address of an interface that is up and not the loopback, or "" when there is none.
     */
    public static String getIPv4Address() {
        try {
            Context context = SyrevioApplication.getInstance();
            ConnectivityManager cm = context == null ? null
                    : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            LinkProperties link = cm == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? null
                    : cm.getLinkProperties(cm.getActiveNetwork());
            if (link != null) {
                for (LinkAddress linkAddress : link.getLinkAddresses()) {
                    if (linkAddress.getAddress() instanceof Inet4Address) {
                        return linkAddress.getAddress().getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            DBLog.e(TAG, "getIPv4Address error=" + e.getMessage());
        }
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            DBLog.e(TAG, "getIPv4Address error=" + e.getMessage());
        }
        return "";
    }

    /**
     * Reads a small text file over HTTP and returns its content trimmed, or "" when it cannot be
     * read. Blocks, so callers run it off the main thread.
     */
    public static String readFileTxt(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(HTTP_TIMEOUT_MS);
            connection.setReadTimeout(HTTP_TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            try {
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    if (builder.length() > 0) {
                        builder.append('\n');
                    }
                    builder.append(line);
                }
                return builder.toString().trim();
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            DBLog.e(TAG, "readFileTxt " + url + " error=" + e.getMessage());
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Starts a package's launcher activity (the TV launcher entry first). Nothing happens when the
     * package has none.
     */
    public static void openApp(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent = pm.getLeanbackLaunchIntentForPackage(packageName);
            }
            if (intent == null) {
                intent = pm.getLaunchIntentForPackage(packageName);
            }
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            DBLog.e(TAG, "openApp " + packageName + " error=" + e.getMessage());
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the system installer for an APK file. The app has no FileProvider, so on API 24+ the
     * file:// URI check is lifted for this one start and put back afterwards.
     */
    public static void installAPK(Context context, String path) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                StrictMode.VmPolicy oldPolicy = StrictMode.getVmPolicy();
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                try {
                    context.startActivity(intent);
                } finally {
                    StrictMode.setVmPolicy(oldPolicy);
                }
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            DBLog.e(TAG, "installAPK " + path + " error=" + e.getMessage());
        }
    }

    /**
     * Asks the system to uninstall a package; the result comes back to the fragment's
     * onActivityResult with requestCode.
     */
    @SuppressWarnings("deprecation")
    public static void uninstallApp(Fragment fragment, String packageName, int requestCode) {
        try {
            Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.parse("package:" + packageName));
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            fragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            DBLog.e(TAG, "uninstallApp " + packageName + " error=" + e.getMessage());
        }
    }

    /**
     * Restarts the app: schedules launchActivity as a fresh task 100 ms ahead, then kills this
     * process.
     */
    public static void triggerRebirth(Context context, Class<?> launchActivity) {
        Intent intent = new Intent(context, launchActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 123456, intent, flags);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
        }
        Process.killProcess(Process.myPid());
    }

    /**
     * True for apps the user installed: neither a system app nor an update of one.
     */
    public static boolean isUserApp(ApplicationInfo applicationInfo) {
        int mask = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
        return (applicationInfo.flags & mask) == 0;
    }
}
