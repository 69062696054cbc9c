/*
 * Mutable holder built with a status and filled through setters. isResultOk compares the status
 * ignoring case and treats null as failure, and setStatus can change that answer later. A field
 * whose setter is never called stays null.
 */
package com.syvitro.beatx.object;

/**
 * Warranty of this box as the vendor server reports it, built by
 * JsonParsingUtils.parsingWarrantyObject. Status "OK" means the details are valid.
 */
public class WarrantyObject {
    /**
     * The only input to isResultOk. The detail fields do not depend on it and may be set even when
     * the result is not OK.
     */
    private String status;
    private String message;
    private String activatedDate;
    private String expiredDate;
    private String activePhone;
    private String email;

    public WarrantyObject(String status) {
        this.status = status;
    }

    public boolean isResultOk() {
        return status != null && status.equalsIgnoreCase("OK");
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

    public void setActivatedDate(String activatedDate) {
        this.activatedDate = activatedDate;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public String getActivePhone() {
        return activePhone;
    }

    public void setActivePhone(String activePhone) {
        this.activePhone = activePhone;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
