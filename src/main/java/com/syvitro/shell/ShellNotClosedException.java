package com.syvitro.shell;

/**
 * Unchecked, so callers that open an interactive shell need no throws clause.
 */
public class ShellNotClosedException extends RuntimeException {
    public ShellNotClosedException() {
        super("Application did not close() interactive shell");
    }
}
