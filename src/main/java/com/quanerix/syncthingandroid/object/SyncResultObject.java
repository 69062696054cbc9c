/*
 * Holds a server reply's status code and message as strings, and tells success from the status.
 */
package com.quanerix.syncthingandroid.object;

/**
 * The "error" and "message" fields of a vendor KTV server reply. Error "0" means success.
 */
public class SyncResultObject {

	public String status;
	public String message;

	public SyncResultObject() {
	}

	public SyncResultObject(String err, String msg) {
		this.status = err;
		this.message = msg;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * True only for error code 0 ("0", or "0.0" if the server wrote a number).
	 */
	public boolean isResultOk() {
		if (status == null) {
			return false;
		}
		// Trimming lets " 0 " pass, but "00", "0.00" or "-0" count as failure.
		String value = status.trim();
		return value.equals("0") || value.equals("0.0");
	}
}
