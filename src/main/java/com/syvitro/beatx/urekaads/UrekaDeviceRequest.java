/*
 * Plain holder bundling a device's mac, device, location and status strings, set once through the
 * constructor.
 */
package com.syvitro.beatx.urekaads;

public class UrekaDeviceRequest {
    String mac;
    String device;
    String location;
    String status;

    public UrekaDeviceRequest(String mac, String device, String location, String status) {
        this.mac = mac;
        this.device = device;
        this.location = location;
        this.status = status;
    }
}
