/*
 * Describes TWRP as recovery id 1, with its internal and external storage folder names.
 */
package com.syvitro.ota.helpers.recovery;

public class TwrpRecovery extends RecoveryInfo {
    public TwrpRecovery() {
        this.setId(1);
        this.setName("twrp");
        setInternalSdcard("sdcard");
        setExternalSdcard("external_sd");
    }
}
