/*
 * Two callbacks for an install: onSuccess on completion, or onFailure carrying the reason as an
 * InstallerException.
 */
package com.syvitro.beatx.soundtouch;

/**
 * Result of SoundTouchInstaller.install. Called on the main thread once the installer thread has
 * finished, or on the calling thread when nothing needed installing or the config was unreadable.
 */
public interface InstallerCallback {
    void onSuccess();

    void onFailure(InstallerException reason);
}
