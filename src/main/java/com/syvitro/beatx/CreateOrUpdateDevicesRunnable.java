/*
 * Wraps one call to DeviceHandle.createOrUpdateDevices as a Runnable, taking the device's
 * introductId and label from the stored RestApi.SystemInfo; when isFinal is set, the activity then
 * refreshes its devices and folder.
 */
package com.syvitro.beatx;

import com.quanerix.syncthingandroid.handle.DeviceHandle;
import com.quanerix.syncthingandroid.webservice.RestApi;

class CreateOrUpdateDevicesRunnable implements Runnable {

    final DBFragmentActivity activity;
    final RestApi.SystemInfo systemInfo;
    final boolean isFinal;

    CreateOrUpdateDevicesRunnable(DBFragmentActivity activity, RestApi.SystemInfo systemInfo, boolean isFinal) {
        this.activity = activity;
        this.systemInfo = systemInfo;
        this.isFinal = isFinal;
    }

    @Override
    public void run() {
        DeviceHandle.createOrUpdateDevices(activity, activity.getApi(), null, systemInfo.introductId, systemInfo.label, isFinal);
        // The same isFinal flag has already gone to createOrUpdateDevices, so only a final run
        // refreshes.
        if (isFinal)
            activity.updateDevicesAndFolder();
    }
}
