/*
 * Checked exception, so callers must handle it; the two-argument constructor keeps the underlying
 * error as the cause.
 */
package com.syvitro.beatx.soundtouch;

/**
 * Why installing the SoundTouch effect failed; the message is shown in the log.
 */
public class InstallerException extends Exception {
    public InstallerException(String message) {
        super(message);
    }

    public InstallerException(String message, Throwable cause) {
        super(message, cause);
    }
}
