package com.syvitro.shell;

/**
 * Unchecked; the caller supplies the whole message.
 */
public class ShellOnMainThreadException extends RuntimeException {
    public ShellOnMainThreadException(String message) {
        super(message);
    }
}
