package com.syvitro.beatx.download.error;

/**
 * This class has only the message constructor, so getExtra on an instance of it always returns
 * null.
 */
public class FileAlreadyExistException extends DownloadException {

	private static final long serialVersionUID = 1L;
	
	/**
     * Creates a new instance of this class.
     * Redirects to the super constructor with the same signature.
     * @param message The error message.
     */
    public FileAlreadyExistException (String message) {
        super(message);
    }

}
