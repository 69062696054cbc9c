/*
 * Keeps one Wi-Fi network entry: the ScanResult it came from, a security label, a display label, a
 * signal strength, a network type, a network id, an open flag and a password. Callers fill the
 * first five through the constructor and the rest through setters. cloneObject makes a second
 * entry with the same values apart from the password.
 */
package com.syvitro.beatx.object;

import android.net.wifi.ScanResult;

public class WifiObject {
    private String security ;
    private boolean isOpenNetwork ;
    private int typeNetwork ;
    private int networkId ;
    private ScanResult scanResult ;
    private String password ;
    private int strength ;
    private String displaySecurity ;

    /**
     * Password, networkId and isOpenNetwork are not parameters, so they stay null, 0 and false
     * until their setters run.
     */
    public WifiObject(int typeNetwork, ScanResult scanResult , String security  ,String displaySecurity , int strength) {
        this.typeNetwork = typeNetwork;
        this.scanResult = scanResult ;
        this.security = security ;
        this.displaySecurity = displaySecurity ;
        this.strength = strength  ;
    }

    public String getSecurity() {
        return security;
    }


    public void setSecurity(String security) {
        this.security = security;
    }



    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }
    /**
     * Builds a new WifiObject from the five constructor fields, then copies the open flag and
     * network id. The password is not copied, so the copy's password is null. The ScanResult
     * reference is shared, not duplicated.
     */
    public  WifiObject cloneObject(){
       WifiObject w =new WifiObject(this.typeNetwork,this.scanResult,this.security,this.displaySecurity,this.strength);
       w.setIsOpenNetwork(isOpenNetwork);
       w.setNetworkId(this.networkId);
       return  w ;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public String getDisplaySecurity() {
        return displaySecurity;
    }

    public void setDisplaySecurity(String displaySecurity) {
        this.displaySecurity = displaySecurity;
    }

    public boolean isOpenNetwork() {
        return isOpenNetwork;
    }

    public void setIsOpenNetwork(boolean isOpenNetwork) {
        this.isOpenNetwork = isOpenNetwork;
    }

    public int getTypeNetwork() {
        return typeNetwork;
    }

    public void setTypeNetwork(int typeNetwork) {
        this.typeNetwork = typeNetwork;
    }

    public int getNetworkId() {
        return networkId;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }
}
