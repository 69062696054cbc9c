package com.syvitro.beatx.download.error;

/**
 * This class is for download exception
 */
abstract public class DownloadException extends Exception {

	/**
	 * The UID is fixed because Exception is Serializable.
	 */
	private static final long serialVersionUID = 1L;
	private String mExtra;

	/**
	 * The class is abstract, so only subclasses can be thrown.
	 */
	public DownloadException(String message) {
		super(message);
	}

}
