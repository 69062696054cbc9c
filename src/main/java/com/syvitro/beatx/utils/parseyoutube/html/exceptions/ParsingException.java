/*
 * Both constructors pass straight to Exception; the two-argument form keeps the underlying cause
 * in stack traces.
 */
package com.syvitro.beatx.utils.parseyoutube.html.exceptions;

/**
 * Thrown when a value cannot be read out of an extracted page or reply.
 */
public class ParsingException extends Exception {
    public ParsingException(String message) {
        super(message);
    }

    public ParsingException(String message, Throwable cause) {
        super(message, cause);
    }
}
