/*
 * Factory methods that each return a Retrofit proxy for one API interface, taking the Retrofit
 * instance from the matching cached getter in RetrofitClient. Those getters use the URL only on
 * their first call, so the base address passed here takes effect only the first time each method
 * runs.
 */
package com.syvitro.beatx.dataHandler;

import com.syvitro.beatx.dataHandler.online.IDataNasOnline;
import com.syvitro.beatx.dataHandler.online.IDataOnline;
import com.syvitro.beatx.dataHandler.online.MyApiLog;
import com.syvitro.beatx.dataHandler.online.MyApiV2;
import com.syvitro.beatx.dataHandler.online.UrekaAdsApi;
import com.syvitro.beatx.settings.SettingManager;

public abstract class DataUtils {

    public static IDataOnline getDataOnline(){
        return RetrofitClient.getInstance("https://api.karaoke-vendor.example/").create(IDataOnline.class);
    }
    public static MyApiV2 getSVVK(){
        return RetrofitClient.getInstanceVK("http://www.song-partner.example/online_v4/").create(MyApiV2.class);
    }

    public static MyApiV2 getIpserver(){
        return RetrofitClient.getInstanceIP(String.format("http://%1$s", SettingManager.getIpYoutubeServer())).create(MyApiV2.class);
    }
    public static IDataNasOnline getDataNasOnline(String ip){
        return RetrofitClient.getInstanceNas(String.format("http://%1$s:9999/",ip)).create(IDataNasOnline.class);
    }
    public static MyApiV2 getApiV2Online(){
        return RetrofitClient.getInstanceApiV2("https://v2-api.karaoke-vendor.example").create(MyApiV2.class);
    }
    public static MyApiLog getApiLogV2(){
        return RetrofitClient.getInstanceLogApi("https://v2-log.karaoke-vendor.example").create(MyApiLog.class);
    }
    public static UrekaAdsApi getApiAdsOnline(){
        return RetrofitClient.getInstanceApiAds("http://tracking.urekamedia.com").create(UrekaAdsApi.class);
    }
    public static MyApiV2 getIpSettingserver(){
        return RetrofitClient.getSettingIP(String.format("http://%1$s", "203.0.113.10:2240")).create(MyApiV2.class);
    }
    public static MyApiV2 apiSyrevioAds(){
        // The URL from SettingManager is used as is, so it must already be a full base URL with a
        // scheme.
        return RetrofitClient.settingSyrevioApiAds(SettingManager.getSyrevioIdleAPI()).create(MyApiV2.class);
    }
}
