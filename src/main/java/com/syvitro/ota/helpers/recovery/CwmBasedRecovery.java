/*
 * Describes CWM-based recoveries with fixed id, name and storage mount names set in the
 * constructor, which does not read its Context.
 */
package com.syvitro.ota.helpers.recovery;

import android.content.Context;

public class CwmBasedRecovery extends RecoveryInfo {
    public CwmBasedRecovery(Context context) {
        // Must stay equal to this recovery's RecoveryHelper key.
        setId(2);
        setName("cwmbased");
        // CWM-based recoveries mount internal storage as /sdcard and external as /sdcard1.
        setInternalSdcard("sdcard");
        setExternalSdcard("sdcard1");
    }
}
