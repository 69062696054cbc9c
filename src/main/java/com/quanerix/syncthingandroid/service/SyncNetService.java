/*
 * Builds signed GET URLs for the vendor API, downloads the responses, and parses them with
 * JsonHandle into result objects. Each call signs its parameters with an MD5 of the values joined
 * by underscores plus a fixed suffix. Any exception makes the method return null.
 */
package com.quanerix.syncthingandroid.service;

import com.syvitro.utils.ApplicationUtils;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.DownloadUtils;
import com.syvitro.utils.StringUtils;
import com.quanerix.syncthingandroid.handle.JsonHandle;
import com.quanerix.syncthingandroid.object.DeviceInfoObject;
import com.quanerix.syncthingandroid.object.ListKtvDeviceObject;

public abstract class SyncNetService {
	
	public static final String TAG = "SyncNetService";
	
	public static ListKtvDeviceObject getListKtvDevices(String strKtvId){
    	try {
    		String deviceId = ApplicationUtils.getSerialNumber();
    		// The same timeStamp string goes into both the signature and the time parameter, so
    		// the two always agree.
    		String timeStamp = String.valueOf(System.currentTimeMillis());
			// Example: ktvId "K1", serial "S9" and time "1000" hash the string "K1_S9_1000_"
			// followed by the fixed suffix.
			String sign = StringUtils.getMD5(strKtvId + "_" + deviceId + "_" + timeStamp + "_" +"SIGN_SECRET");
			
			// Values are concatenated without URL encoding, so ids containing '&' or spaces would
			// change the query.
			String url = "http://api.vendor.example/pxo/KTV/v2/getDevices?"
					  + "KTVId=" + strKtvId
					  + "&"
					  + "deviceId=" + deviceId
					  + "&"
					  + "time=" + timeStamp
					  + "&"
					  + "sign=" + sign;
			DBLog.e(TAG, "===> getListKtvDevices: url = "+url);
			return JsonHandle.parsingListKtvDeviceObject(DownloadUtils.download(url));
		} catch (Exception e) {
			return null;
		}
    }
	
	public static DeviceInfoObject getDeviceInfoObject(String deviceId){
		try{
			// This signature covers only the deviceId and the suffix, with no timestamp.
			String sign = StringUtils.getMD5(deviceId + "_SIGN_SECRET");
			
			String params = "deviceId=" + deviceId 
						  + "&"
						  + "sign=" + sign;
			String url = "http://api.vendor.example/pxo/KTV/device?" + params;
			DBLog.e(TAG, "getSystemInfoObject: url = "+ url);
			
			// This call uses downloadString, while getListKtvDevices uses download. Both results
			// go straight to JsonHandle.
			String result = DownloadUtils.downloadString(url);
            return JsonHandle.parsingDeviceInfoObject(result);
		}catch(Exception e){
			return null;
		}
	}
    

}
