/*
 * Base of the ad server reply objects: it keeps the raw error code as a string plus the message,
 * and subclasses add the reply's data.
 */
package com.syvitro.beatx.hanetads.object;

/**
 * The "error" and "message" of an ad server reply. Error "0" means success.
 */
public class ResultAdObject {
    private String errorCode;

    private String msg;

    public ResultAdObject(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isResultOk() {
        // Constant-first equals, so a null code is simply not OK; "00" or " 0" also fail.
        return "0".equals(errorCode);
    }
}
