/*
 * Turns the device's Wi-Fi access point on or off with an SSID and password taken from
 * SettingManager, reaching the hidden WifiManager methods setWifiApEnabled and getWifiApState
 * through reflection. setUpHotspot and tryToRenewHotspot read the current AP state and call
 * setWifiApEnabled when the state or the credentials must change. That method builds a
 * WifiConfiguration, switches station Wi-Fi off, invokes the hidden call, then polls the AP state
 * in 500 ms steps, at most ten. stateWifiWasIn links an enable call to a later disable: enabling
 * records the station Wi-Fi state, and disabling uses it to decide whether to turn Wi-Fi back on,
 * then clears it. SSIDs have the form boxName-N with a random N.
 */
package com.syvitro.beatx.dataMng;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.StringUtils;

import java.lang.reflect.Method;
import java.util.Random;

public class HotspotManager {
    public final static String TAG = "HotspotManager";
    /**
     * Shared instance, created on the first getInstance call.
     */
    public static HotspotManager mWifiAP = null;

    /**
     * Indexed by AP state minus 10, so state 10 is DISABLING and state 14 is FAILED; it is used
     * only for logging.
     */
    public final String[] WIFI_STATE_TEXTSTATE = {"DISABLING", "DISABLED", "ENABLING", "ENABLED", "FAILED"};
    /**
     * -1 means no station Wi-Fi state has been recorded since the last disable.
     */
    public int stateWifiWasIn = -1;
    /**
     * When true, disabling the AP always turns station Wi-Fi back on, whatever stateWifiWasIn
     * holds.
     */
    public boolean alwaysEnableWifi = true;

    public static HotspotManager getInstance() {
        if (mWifiAP == null) {
            mWifiAP = new HotspotManager();
        }
        return mWifiAP;
    }

    public void setUpHotspot(Context mContext, boolean enable) {
        try {
            WifiManager mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            int apState = getWifiAPState(mWifiManager);
            // Reading the name can generate and persist a new SSID if the stored one no longer
            // matches the box name.
            String ssid = getNameHotspot(mContext);
            String password = SettingManager.getPassHotspot(mContext);
            if (enable) {
                // States 12 and 13 are ENABLING and ENABLED in WIFI_STATE_TEXTSTATE, so an AP
                // already coming up is left alone; -1 from a failed reflective read falls through
                // and enables.
                if (apState != 13 && apState != 12) {
                    int testI = setWifiApEnabled(mWifiManager, true,
                            ssid, password);
                    DBLog.d(TAG, "==========>enable=" + testI);
                }
            } else {
                if (apState == 13 || apState == 12) {
                    int testI = setWifiApEnabled(mWifiManager, false,
                            ssid, password);
                    DBLog.d(TAG, "==========>disable=" + testI);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public void tryToRenewHotspot(Context mContext, String newPass, String newName) {
        try {
            WifiManager mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

            int apState = getWifiAPState(mWifiManager);

            // A stored SSID beginning with "newName-" counts as the same name: stored "Box-123"
            // with newName "Box" gives no change. The password check ignores case, so a password
            // that differs only in case triggers no change.
            boolean isChangeWifiAp = !SettingManager.getNameHotspot(mContext).startsWith(newName + "-");
            if (!SettingManager.getPassHotspot(mContext).equalsIgnoreCase(newPass)) {
                isChangeWifiAp = true;
            }
            DBLog.d(TAG, "==========>isAllowChange=" + isChangeWifiAp);
            if (isChangeWifiAp) {
                // A fresh random suffix is drawn each time, so renewing always produces a new
                // SSID.
                String newNameAp = getNameHotspot(newName);
                DBLog.d(TAG, "==========>new nameAP=" + newNameAp);
                if (apState == 13 || apState == 12) {
                    DBLog.d(TAG, "==========>disable old wifi");
                    setWifiApEnabled(mWifiManager, false, newNameAp, newPass);
                }

                DBLog.d(TAG, "==========>getInstance new on");
                // Enabling runs whether or not the AP was on. Only the new SSID is saved here; the
                // password is not stored by this method.
                setWifiApEnabled(mWifiManager, true, newNameAp, newPass);
                SettingManager.setNameHotspot(mContext, newNameAp);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the AP state read right after the hidden call, or -1 if either reflective call
     * fails.
     */
    public final int setWifiApEnabled(WifiManager mWifiManager, final boolean enabled, String nameAP, String password) {
        int i = -1;
        DBLog.d(TAG, "*** setWifiApEnabled CALLED **** " + enabled);
        WifiConfiguration wificonfiguration = new WifiConfiguration();
        wificonfiguration.SSID = nameAP;
        // A non-empty password gives a WPA-PSK network with the RSN protocol and TKIP and CCMP
        // ciphers; an empty one gives an open network.
        if (!StringUtils.isEmptyString(password)) {
            DBLog.d(TAG, "*** set password for WifiAp  **** ");
            wificonfiguration.preSharedKey = password;
            wificonfiguration.status = WifiConfiguration.Status.ENABLED;
            wificonfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wificonfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wificonfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wificonfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wificonfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wificonfiguration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        } else {
            DBLog.d(TAG, "=========> NO password for WifiAp  **** ");
            wificonfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        }
        // Only the first enable records the station state, so a repeated enable does not overwrite
        // it with the already-disabled state.
        if (enabled && stateWifiWasIn == -1) {
            stateWifiWasIn = mWifiManager.getWifiState();
        }

        if (enabled && (mWifiManager.getConnectionInfo() != null)) {
            DBLog.d(TAG, "disable wifi: calling");
            mWifiManager.setWifiEnabled(false);

            int pass = 10;
            // Waits at most ten 500 ms sleeps, about five seconds, for station Wi-Fi to report
            // disabled.
            while ((pass > 0) && (mWifiManager.getWifiState() != 1)) {  // WifiManager.WIFI_STATE_DISABLED
                DBLog.d(TAG, "disable wifi: waiting, pass: " + (10 - pass));
                try {
                    Thread.sleep(500);
                    pass--;
                } catch (Exception e) {
                }
            }
            DBLog.d(TAG, "disable wifi: done, pass: " + (10 - pass));
        }

        try {
            DBLog.d(TAG, (enabled ? "enabling" : "disabling") + " wifi ap: calling");
            // Station Wi-Fi is switched off before the hidden call on both enable and disable.
            mWifiManager.setWifiEnabled(false);

            // If the hidden methods are missing or throw, the exception is swallowed, i stays -1,
            // and the wait loops below still run.
            Method method = mWifiManager.getClass().getMethod(
                    "setWifiApEnabled", WifiConfiguration.class,
                    boolean.class);
            method.invoke(mWifiManager, wificonfiguration, enabled);
            Method method2 = mWifiManager.getClass().getMethod(
                    "getWifiApState");
            i = ((Integer) method2.invoke(mWifiManager));
        } catch (Exception exception) {
        }
        if (!enabled) {
            // ap is disabling

            int pass = 10;
            // Keeps waiting while the state is 10, 13 or 14 (DISABLING, ENABLED, FAILED), for up
            // to ten passes; each check makes up to three reflective reads, each logged.
            while ((pass > 0) && ((getWifiAPState(mWifiManager) == 10 /* WIFI_AP_STATE_DISABLING */)
                    || (getWifiAPState(mWifiManager) == 13)
                    || (getWifiAPState(mWifiManager) == 14))) {
                DBLog.d(TAG, (enabled ? "enabling" : "disabling") + " wifi ap: waiting, pass: " + (10 - pass));
                try {
                    Thread.sleep(500);
                    pass--;
                } catch (Exception e) {
                }
            }
            DBLog.d(TAG, (enabled ? "enabling" : "disabling") + " wifi ap: done, pass: " + (10 - pass));

            // re-enable wifi if it was on before, or always when alwaysEnableWifi is set
            if (((stateWifiWasIn == WifiManager.WIFI_STATE_ENABLED)
                    || (stateWifiWasIn == WifiManager.WIFI_STATE_ENABLING)
                    || (stateWifiWasIn == WifiManager.WIFI_STATE_UNKNOWN)
                    || alwaysEnableWifi)) {
                DBLog.d(TAG, "enable wifi: calling");
                mWifiManager.setWifiEnabled(true);
            }
            // Clearing the saved state lets the next enable record the station state afresh.
            stateWifiWasIn = -1;
        } else if (enabled) {
            int pass = 10;
            // Keeps waiting while the state is 12, 11 or 14 (ENABLING, DISABLED, FAILED), for up
            // to ten passes.
            while ((pass > 0) && ((getWifiAPState(mWifiManager) == 12 /* WIFI_AP_STATE_ENABLING */)
                    || (getWifiAPState(mWifiManager) == 11)
                    || (getWifiAPState(mWifiManager) == 14))) {
                DBLog.d(TAG, (enabled ? "enabling" : "disabling") + " wifi ap: waiting, pass: " + (10 - pass));
                try {
                    Thread.sleep(500);
                    pass--;
                } catch (Exception e) {
                }
            }
            DBLog.d(TAG, (enabled ? "enabling" : "disabling") + " wifi ap: done, pass: " + (10 - pass));
        }
        return i;
    }

    /**
     * Returns -1 when reflection fails; otherwise the raw AP state from the platform.
     */
    public int getWifiAPState(WifiManager mWifiManager) {
        int state = -1;
        try {
            Method method = mWifiManager.getClass().getMethod("getWifiApState");
            state = (Integer) method.invoke(mWifiManager);


        } catch (Exception ignored) {
        }
        String stateText;
        if (state == -1) {
            stateText = "UNKNOWN";
        } else {

            // For example, state 13 maps to index 3, "ENABLED".
            stateText = WIFI_STATE_TEXTSTATE[state - 10];
        }
        DBLog.d(TAG, "getWifiAPState.state " + stateText);
        return state;
    }

    public static String getNameHotspot(Context mContext) {
        String ssid = SettingManager.getNameHotspot(mContext);
        String box_name = SettingManager.getBoxName(mContext);
        // A new SSID is made and saved when none is stored or the stored one does not begin with
        // the box name: stored "Old-5" with box "Box" becomes "Box-N". The test is a plain prefix,
        // so "Box2-5" is kept for box "Box".
        if (StringUtils.isEmptyString(ssid) || !ssid.startsWith(box_name)) {
            ssid = getNameHotspot(box_name);
            DBLog.d(TAG, "==========>get new NameHotspot=" + ssid);
            SettingManager.setNameHotspot(mContext, ssid);
        }
        return ssid;
    }

    public static String getNameHotspot(String box_name) {
        Random rn = new Random();
        // nextInt(9999) gives 0 to 9998 with no padding, so names range from "Box-0" to
        // "Box-9998".
        box_name += "-" + rn.nextInt(9999);
        return box_name;
    }
}
