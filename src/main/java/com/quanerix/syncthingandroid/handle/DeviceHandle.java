/*
 * Builds a RestApi.Device from an id, name, space-separated addresses, compression and introducer
 * flag, and hands it to restApi.editDevice. The short overload fills in the "dynamic" address,
 * Compression.ALWAYS and introducer true. Exceptions are swallowed and a null restApi skips the
 * call, so callers get no failure signal.
 */
package com.quanerix.syncthingandroid.handle;

import android.content.Context;
import android.text.TextUtils;

import com.syvitro.utils.Compression;
import com.quanerix.syncthingandroid.webservice.RestApi;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class DeviceHandle {

    /**
     * Immutable one-element list used whenever no address is given.
     */
    public static final List DYNAMIC_ADDRESS;

    static {
        DYNAMIC_ADDRESS = Collections.singletonList("dynamic");
    }

    public static void createOrUpdateDevices(Context context, RestApi restApi, RestApi.OnDeviceIdNormalizedListener onDeviceIdNormalizedListener, String key
            , String name, boolean showNitificaion) {
        try {
            createOrUpdateDevices(context, restApi, onDeviceIdNormalizedListener, key, name, "dynamic", Compression.ALWAYS, true,
                    showNitificaion);
        } catch (Exception exception) {
        }
    }

    public static void createOrUpdateDevices(Context context, RestApi restApi, RestApi.OnDeviceIdNormalizedListener onDeviceIdNormalizedListener, String key
            , String name, String addresses, Compression compression, boolean introducer, boolean showNitificaion) {
        try {
            RestApi.Device device = new RestApi.Device();
            device.deviceID = key;
            device.name = name;
            device.addresses = persistableAddresses(addresses);
            device.compression = compression.getValue(context);
            device.introducer = introducer;
            if (restApi != null) {
                restApi.editDevice(device, restApi, onDeviceIdNormalizedListener, showNitificaion);
            }
        } catch (Exception exception) {
        }
    }

    public static List persistableAddresses(CharSequence addresses) {
        if (TextUtils.isEmpty(addresses)) {
            return DeviceHandle.DYNAMIC_ADDRESS;
        }
        return Arrays.asList(addresses.toString().split(" "));
    }
}
