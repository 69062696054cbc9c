package com.syvitro.beatx.download.error;

/**
 * Built only from a message, so getExtra on it always returns null.
 */
public class NoMemoryException extends DownloadException {

    /**
     * Added for serializable classes.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Creates a new instance of this class.
     * Redirects to the super constructor with the same signature.
     * @param message The error message.
     */
    public NoMemoryException (String message) {
        super(message);
    }

}
