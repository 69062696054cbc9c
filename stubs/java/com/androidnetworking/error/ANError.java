/*
 * Stand-in for Fast Android Networking's ANError (library not served here); see
 * com.androidnetworking.AndroidNetworking.
 */
package com.androidnetworking.error;

/**
 * Keeps no error body, unlike the library's ANError, only code and detail.
 */
public class ANError extends Exception {
    private int errorCode;
    private String errorDetail;

    public ANError(String errorDetail, Throwable cause) {
        super(errorDetail, cause);
        this.errorDetail = errorDetail;
    }

    public ANError(int errorCode, String errorDetail) {
        super(errorDetail);
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
    }

    /**
     * The HTTP status of a refused request, 0 when the request did not get an answer.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
