/*
 * Turns scan results and saved configurations into one security code and uses WifiManager to save,
 * find and connect to networks. connectToNewNetwork builds and saves a configuration.
 * connectToConfiguredNetwork then raises its priority, enables it alone and reconnects, and a
 * one-shot broadcast receiver enables the others again once the state settles. After each save the
 * code looks the configuration up again in a fresh getConfiguredNetworks list, matching quoted
 * SSID, BSSID and security, rather than reusing its own object. eth0 is read through
 * ConnectivityManager and switched with ifconfig as root.
 */
package com.syvitro.beatx.dataMng;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.syvitro.beatx.SyrevioApplication;
import com.syvitro.shell.Shell;
import com.syvitro.utils.DBLog;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Wi-Fi networks through WifiManager (security of scan results, saved configurations, connecting)
 * and the box's wired interface eth0 (state and switching through the root shell).
 *
 * Security is passed around as a string: "1" open, "2" WEP, "3" WPA/WPA2 PSK, "4" EAP
 * (ListWifiAdapter shows "1" as a plain "Saved" network and the others as "Saved, secured").
 */
@SuppressWarnings("deprecation")
public class WifiDataManager {
    private static final String TAG = "WifiDataManager";

    /**
     * These codes are only ever compared for equality, either as ints or as their decimal strings.
     */
    private static final int SECURITY_NONE = 1;
    private static final int SECURITY_WEP = 2;
    private static final int SECURITY_PSK = 3;
    private static final int SECURITY_EAP = 4;

    private static final String ETHERNET_INTERFACE = "eth0";
    /**
     * This is the highest priority handed out before shiftPriorityAndSave renumbers the saved
     * networks.
     */
    private static final int MAX_PRIORITY = 99999;
    /**
     * A saved BSSID of "any" matches every access point with that SSID.
     */
    private static final String BSSID_ANY = "any";

    // ---------------------------------------------------------------- security

    private static int getSecurity(ScanResult result) {
        // The checks run WEP, then PSK, then EAP, so a string naming both PSK and EAP counts as
        // PSK. No match, including a null string, means open; for example, [WPA2-PSK-CCMP][ESS]
        // gives 3.
        String capabilities = result.capabilities == null ? "" : result.capabilities;
        if (capabilities.contains("WEP")) {
            return SECURITY_WEP;
        } else if (capabilities.contains("PSK")) {
            return SECURITY_PSK;
        } else if (capabilities.contains("EAP")) {
            return SECURITY_EAP;
        }
        return SECURITY_NONE;
    }

    private static int getSecurity(WifiConfiguration config) {
        // Key management decides first. Only a configuration with neither PSK nor EAP bits reaches
        // the WEP check, which looks at key slot 0 only.
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return SECURITY_PSK;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return SECURITY_EAP;
        }
        return (config.wepKeys != null && config.wepKeys[0] != null) ? SECURITY_WEP : SECURITY_NONE;
    }

    public static String getScanResultSecurity(ScanResult scanResult) {
        // Decimal string of the code, for example "3" for a PSK network.
        return String.valueOf(getSecurity(scanResult));
    }

    private static String getWifiConfigurationSecurity(WifiConfiguration config) {
        return String.valueOf(getSecurity(config));
    }

    public static boolean isOpenNetwork(String security) {
        // Compares strings, so it accepts the values from getScanResultSecurity; null gives false.
        return String.valueOf(SECURITY_NONE).equals(security);
    }

    /**
     * Label for the list: "WPA", "WPA2" (also for mixed WPA/WPA2), "WEP", "802.1x EAP" or "Open".
     */
    public static String getDisplaySecurityString(ScanResult scanResult) {
        int security = getSecurity(scanResult);
        switch (security) {
            case SECURITY_PSK:
                String capabilities = scanResult.capabilities == null ? "" : scanResult.capabilities;
                // RSN is the WPA2 name in capability strings, so both spellings count. A PSK
                // network naming neither WPA form gets WPA/WPA2.
                boolean wpa2 = capabilities.contains("WPA2-PSK") || capabilities.contains("RSN-PSK");
                boolean wpa = capabilities.contains("WPA-PSK");
                if (wpa2) {
                    return "WPA2";
                } else if (wpa) {
                    return "WPA";
                }
                return "WPA/WPA2";
            case SECURITY_WEP:
                return "WEP";
            case SECURITY_EAP:
                return "802.1x EAP";
            default:
                return "Open";
        }
    }

    private static void setupSecurity(WifiConfiguration config, String security, String password) {
        // Every bit set is cleared first, so a reused configuration keeps no flags from an earlier
        // security type.
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();

        int sec = SECURITY_NONE;
        try {
            // A null or non-numeric security string stays SECURITY_NONE, which gives an open
            // configuration.
            sec = Integer.parseInt(security);
        } catch (Exception e) {
        }
        // Null and empty passwords both leave the key fields untouched.
        int passwordLength = password == null ? 0 : password.length();
        switch (sec) {
            case SECURITY_WEP:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                if (passwordLength != 0) {
                    // 10, 26 or 58 hex digits are a raw key; anything else is an ASCII key.
                    if ((passwordLength == 10 || passwordLength == 26 || passwordLength == 58)
                            && password.matches("[0-9A-Fa-f]*")) {
                        // Quotes mark the key as text rather than hex. For example, 1234567890 is
                        // stored bare, while abcde is stored as "abcde".
                        config.wepKeys[0] = password;
                    } else {
                        config.wepKeys[0] = '"' + password + '"';
                    }
                }
                break;
            case SECURITY_PSK:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                if (passwordLength != 0) {
                    // 64 hex digits are a raw PSK; anything else is a passphrase.
                    if (password.matches("[0-9A-Fa-f]{64}")) {
                        // Only exactly 64 hex digits are stored bare; a 63-character passphrase is
                        // quoted.
                        config.preSharedKey = password;
                    } else {
                        config.preSharedKey = '"' + password + '"';
                    }
                }
                break;
            case SECURITY_EAP:
                // EAP sets key management only: no identity or certificate is set here, and any
                // password is ignored.
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
                break;
            default:
                // Open networks, and any unknown code, use key management NONE with no keys.
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
    }

    // ---------------------------------------------------------------- configurations

    /**
     * The saved configuration for a scanned network: same quoted SSID, a BSSID that is unset,
     * "any" or equal, and the same security. null when there is none.
     */
    public static WifiConfiguration getWifiConfiguration(WifiManager wifiManager, ScanResult hotspot, String hotspotSecurity) {
        if (wifiManager == null || hotspot == null) {
            return null;
        }
        // Scan SSIDs come unquoted while saved ones are quoted, so the scan SSID is quoted before
        // comparing. A null or empty SSID returns null.
        String ssid = convertToQuotedString(hotspot.SSID);
        if (ssid.length() == 0) {
            return null;
        }
        String bssid = hotspot.BSSID;
        if (bssid == null) {
            return null;
        }
        // A null security is worked out from the scan result, so callers may pass null to skip
        // that step.
        if (hotspotSecurity == null) {
            hotspotSecurity = getScanResultSecurity(hotspot);
        }
        // A null list from getConfiguredNetworks is treated as no match.
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        if (configurations == null) {
            return null;
        }
        // The first match in list order wins. An entry with the same SSID but different security
        // is skipped, so open and WPA networks with one name stay apart.
        for (WifiConfiguration config : configurations) {
            if (config.SSID == null || !ssid.equals(config.SSID)) {
                continue;
            }
            if (config.BSSID == null || BSSID_ANY.equals(config.BSSID) || bssid.equals(config.BSSID)) {
                if (hotspotSecurity.equals(getWifiConfigurationSecurity(config))) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * Finds the saved copy of a configuration built or fetched earlier. Unlike the scan form, a
     * null BSSID in the wanted configuration matches any saved BSSID.
     */
    private static WifiConfiguration getWifiConfiguration(WifiManager wifiManager, WifiConfiguration configToFind, String security) {
        String ssid = configToFind.SSID;
        if (ssid == null || ssid.length() == 0) {
            return null;
        }
        String bssid = configToFind.BSSID;
        if (security == null) {
            security = getWifiConfigurationSecurity(configToFind);
        }
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        if (configurations == null) {
            return null;
        }
        for (WifiConfiguration config : configurations) {
            if (config.SSID == null || !ssid.equals(config.SSID)) {
                continue;
            }
            if (config.BSSID == null || BSSID_ANY.equals(config.BSSID) || bssid == null || bssid.equals(config.BSSID)) {
                if (security.equals(getWifiConfigurationSecurity(config))) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * Saves a new configuration for a scanned network with the given password, then connects to
     * it. For an open network, older saved open networks beyond numOpenNetworksKept are removed
     * first. Returns false when any step is refused.
     */
    public static boolean connectToNewNetwork(Context context, WifiManager wifiManager, ScanResult scanResult,
                                              String password, int numOpenNetworksKept) {
        // An open network gives "1" here, which trims older open entries before another is added.
        String security = getScanResultSecurity(scanResult);
        if (isOpenNetwork(security)) {
            checkForExcessOpenNetworkAndSave(wifiManager, numOpenNetworksKept);
        }

        WifiConfiguration config = new WifiConfiguration();
        config.SSID = convertToQuotedString(scanResult.SSID);
        // The scan's BSSID is stored, so lookups then match this entry against that access point
        // or an "any"/unset saved BSSID.
        config.BSSID = scanResult.BSSID;
        setupSecurity(config, security, password);

        // addNetwork reports failure as -1; a NullPointerException thrown inside it is caught and
        // treated the same way.
        int id = -1;
        try {
            id = wifiManager.addNetwork(config);
        } catch (NullPointerException e) {
            DBLog.e(TAG, "addNetwork failed: " + e.getMessage());
        }
        if (id == -1) {
            return false;
        }
        if (!wifiManager.saveConfiguration()) {
            return false;
        }
        // The returned id is not used. Instead the saved entry is found again by SSID, BSSID and
        // security, so the connect step works on the framework's copy.
        config = getWifiConfiguration(wifiManager, config, security);
        if (config == null) {
            return false;
        }
        return connectToConfiguredNetwork(context, wifiManager, config, true);
    }

    /**
     * Gives the configuration the highest priority, enables it alone and (re)connects. The other
     * saved networks are enabled again once the connection state changes.
     */
    public static boolean connectToConfiguredNetwork(Context context, WifiManager wifiManager,
                                                     WifiConfiguration config, boolean reassociate) {
        String security = getWifiConfigurationSecurity(config);

        // Kept so that a failed enable or save can put the old value back on this object.
        int oldPriority = config.priority;
        // One above every saved priority makes this network the first choice; for example, with
        // priorities 3, 7 and 12 it gets 13.
        int newPriority = getMaxPriority(wifiManager) + 1;
        if (newPriority > MAX_PRIORITY) {
            // Renumbering saves every entry, so the configuration is looked up again to pick up
            // the renumbered copy.
            newPriority = shiftPriorityAndSave(wifiManager);
            config = getWifiConfiguration(wifiManager, config, security);
            if (config == null) {
                return false;
            }
        }

        config.priority = newPriority;
        int networkId = wifiManager.updateNetwork(config);
        if (networkId == -1) {
            return false;
        }
        // false leaves the other networks enabled while the new priority is stored; the enable
        // that disables the others comes after the save.
        if (!wifiManager.enableNetwork(networkId, false)) {
            config.priority = oldPriority;
            return false;
        }
        if (!wifiManager.saveConfiguration()) {
            config.priority = oldPriority;
            return false;
        }

        // Re-read after the save so the final enable uses the stored networkId.
        config = getWifiConfiguration(wifiManager, config, security);
        if (config == null) {
            return false;
        }

        // The receiver is registered before the disabling enable, so the state change that enable
        // causes is not missed.
        ReenableAllApsWhenNetworkStateChanged.schedule(context, wifiManager);

        // enableNetwork with attemptConnect disables every other network.
        if (!wifiManager.enableNetwork(config.networkId, true)) {
            return false;
        }
        // reassociate reconnects even when already associated, while reconnect acts only when
        // disconnected.
        return reassociate ? wifiManager.reassociate() : wifiManager.reconnect();
    }

    private static void sortByPriority(List<WifiConfiguration> configurations) {
        Collections.sort(configurations, new Comparator<WifiConfiguration>() {
            @Override
            public int compare(WifiConfiguration object1, WifiConfiguration object2) {
                // Ascending order, so the highest-priority network ends up last.
                return object1.priority - object2.priority;
            }
        });
    }

    /**
     * Renumbers the saved networks' priorities 1..n in their current order; returns n + 1.
     */
    private static int shiftPriorityAndSave(WifiManager wifiManager) {
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        if (configurations == null) {
            // With no list, nothing is renumbered and 1 is returned as the new priority.
            return 1;
        }
        // Sorting first keeps the networks' relative order while their priorities shrink to small
        // values. updateNetwork runs per entry, but there is only one save at the end.
        sortByPriority(configurations);
        int size = configurations.size();
        for (int i = 0; i < size; i++) {
            WifiConfiguration config = configurations.get(i);
            config.priority = i;
            wifiManager.updateNetwork(config);
        }
        wifiManager.saveConfiguration();
        return size;
    }

    private static int getMaxPriority(WifiManager wifiManager) {
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        // Starts at 0, so negative priorities never count and an empty or null list gives 0,
        // making the next priority 1.
        int priority = 0;
        if (configurations != null) {
            for (WifiConfiguration config : configurations) {
                if (config.priority > priority) {
                    priority = config.priority;
                }
            }
        }
        return priority;
    }

    /**
     * Keeps at most numOpenNetworksKept saved open networks, removing those with the lowest
     * priority. Returns true when some were removed.
     */
    private static boolean checkForExcessOpenNetworkAndSave(WifiManager wifiManager, int numOpenNetworksKept) {
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        if (configurations == null) {
            return false;
        }
        // Walking back from the end of the ascending list visits the highest priorities first. The
        // open networks counted early are kept, and those reached last, with the lowest priority,
        // are removed.
        sortByPriority(configurations);

        boolean modified = false;
        int tempCount = 0;
        for (int i = configurations.size() - 1; i >= 0; i--) {
            WifiConfiguration config = configurations.get(i);
            if (isOpenNetwork(getWifiConfigurationSecurity(config))) {
                tempCount++;
                if (tempCount >= numOpenNetworksKept) {
                    modified = true;
                    wifiManager.removeNetwork(config.networkId);
                }
            }
        }
        // Nothing is saved when nothing was removed; otherwise the result is whether the save
        // succeeded.
        if (modified) {
            return wifiManager.saveConfiguration();
        }
        return true;
    }

    private static String convertToQuotedString(String string) {
        // null or empty gives "", which callers treat as having no SSID.
        if (string == null || string.length() == 0) {
            return "";
        }
        int lastPos = string.length() - 1;
        // lastPos > 0 makes a lone quote character count as unquoted, so it gets wrapped. For
        // example, Home becomes "Home", and "Home" is left as is.
        if (lastPos > 0 && (string.charAt(0) == '"' && string.charAt(lastPos) == '"')) {
            return string;
        }
        return "\"" + string + "\"";
    }

    /**
     * One-shot receiver: once the Wi-Fi network state changes to connected or failed, every saved
     * network is enabled again (connecting enabled only the chosen one).
     */
    private static class ReenableAllApsWhenNetworkStateChanged extends BroadcastReceiver {
        private final WifiManager mWifiManager;

        private ReenableAllApsWhenNetworkStateChanged(WifiManager wifiManager) {
            mWifiManager = wifiManager;
        }

        static void schedule(Context context, WifiManager wifiManager) {
            if (context == null) {
                return;
            }
            try {
                // Registered on the application context when there is one, so it outlives the
                // caller's context. A failed registration is only logged, and the other networks
                // then stay disabled.
                Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                appContext.registerReceiver(new ReenableAllApsWhenNetworkStateChanged(wifiManager),
                        new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
            } catch (Exception e) {
                DBLog.e(TAG, "schedule re-enable failed: " + e.getMessage());
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (networkInfo == null) {
                return;
            }
            NetworkInfo.DetailedState state = networkInfo.getDetailedState();
            // Only these three states keep the receiver waiting; any other detailed state
            // re-enables the networks and unregisters it.
            if (state != NetworkInfo.DetailedState.DISCONNECTED
                    && state != NetworkInfo.DetailedState.SCANNING
                    && state != NetworkInfo.DetailedState.CONNECTING) {
                List<WifiConfiguration> configurations = mWifiManager.getConfiguredNetworks();
                if (configurations != null) {
                    for (WifiConfiguration config : configurations) {
                        // false re-enables a network without starting a connect, so the network
                        // just chosen stays connected.
                        mWifiManager.enableNetwork(config.networkId, false);
                    }
                }
                try {
                    // This makes the receiver one-shot; a failure to unregister is ignored.
                    context.unregisterReceiver(this);
                } catch (Exception e) {
                }
            }
        }
    }

    // ---------------------------------------------------------------- ethernet

    /**
     * True when the box's wired network (eth0) is up, as the box's connectivity service reports it.
     */
    public static boolean isEthOn() {
        try {
            // Asks only about the ethernet network type; any exception gives false.
            ConnectivityManager cm = (ConnectivityManager) SyrevioApplication.getInstance()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ethernet = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            return ethernet != null && ethernet.isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Brings eth0 up or down through the root shell. Returns true when the root shell ran the
     * command; whether a link comes up is seen later through ConnectivityManager.
     */
    public static boolean turnEthOnOrOff(boolean on) {
        // A null result is taken to mean the root shell did not run the command; the output lines
        // are not inspected.
        List<String> result = Shell.SU.run("ifconfig " + ETHERNET_INTERFACE + (on ? " up" : " down"));
        DBLog.d(TAG, "turnEthOnOrOff on=" + on + " ran=" + (result != null));
        return result != null;
    }
}
