/*
 * Runnable that asks the activity's RestApi to delete the one stored device, passing the activity
 * and false.
 */
package com.syvitro.beatx;

import com.quanerix.syncthingandroid.webservice.RestApi;

class DeleteDeviceRunnable implements Runnable {

    final DBFragmentActivity activity;
    final RestApi.Device device;

    DeleteDeviceRunnable(DBFragmentActivity activity, RestApi.Device device) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public void run() {
        // The API is fetched from the activity when the task runs, not when it is built.
        activity.getApi().deleteDevice(device, activity, false);
    }
}
