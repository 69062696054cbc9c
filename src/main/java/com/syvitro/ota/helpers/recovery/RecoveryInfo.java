/*
 * Holds the plain values that describe one recovery flavour. A subclass such as CwmBasedRecovery
 * fills them in its constructor through the setters.
 */
package com.syvitro.ota.helpers.recovery;

/**
 * One recovery flavour: its id (the RecoveryHelper key), its name, and the names under which it
 * mounts the internal and external storage.
 */
public class RecoveryInfo {
    /**
     * The id stays 0 and the names stay null until a subclass or caller sets them.
     */
    private int id;
    private String name = null;
    private String internalSdcard = null;
    private String externalSdcard = null;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInternalSdcard() {
        return internalSdcard;
    }

    public void setInternalSdcard(String sdcard) {
        this.internalSdcard = sdcard;
    }

    public String getExternalSdcard() {
        return externalSdcard;
    }

    public void setExternalSdcard(String sdcard) {
        this.externalSdcard = sdcard;
    }
}
