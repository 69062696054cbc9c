/*
 * Declares the second Retrofit service, covering device and KTV registration, settings, tokens,
 * pre-links, ads and stream-link lookups, all as RxJava Observables that send the request when
 * subscribed. Most POST calls are form-encoded and take the Authorization header value from the
 * caller on every call, while getTokenSyrevio and getLinkVietK send none. The GET lookups instead
 * carry ts, token, serial and ktv as query parameters. Paths that begin with a slash resolve
 * against the host root of the base URL, whereas online_main.php resolves relative to the base
 * URL's path.
 */
package com.syvitro.beatx.dataHandler.online;

import com.google.gson.JsonObject;
import com.syvitro.beatx.object.AdsShowObject;
import com.syvitro.beatx.object.DataToken;
import com.syvitro.beatx.object.SyrevioSoundCloud;
import com.syvitro.beatx.object.KtvInfo;
import com.syvitro.beatx.object.MediaAdsObject;
import com.syvitro.beatx.object.PreLink;
import com.syvitro.beatx.object.SettingIP;
import com.syvitro.beatx.object.SettingObjectV2;
import com.syvitro.beatx.object.VideoKtvAds;
import com.syvitro.beatx.object.YouTubeObject;
import com.syvitro.beatx.object.YoutubeServerWithIp;
import com.syvitro.beatx.object.YoutubeVK;
import com.syvitro.beatx.object.base.BaseResponse;

import java.util.List;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MyApiV2 {


    @FormUrlEncoded
    @POST("/karaoke/ktv/get-by-id")
    Observable<BaseResponse<KtvInfo>> getInfoKtv(@Header("Authorization") String token ,
                                                 @Field("deviceId") String deviceId ,
                                                 @Field("ktvid") String KtvId);

    /**
     * Returns a raw BaseResponse with no type argument, so any payload in it is not converted to a
     * specific class.
     */
    @FormUrlEncoded
    @POST("/karaoke/ktv/add-device")
    Observable<BaseResponse> addDeviceToKtv(@Header("Authorization") String token ,
                                            @Field("deviceId") String deviceId ,
                                            @Field("ktvid") String KtvId,
                                            @Field("label") String name ,
                                            @Field("introductId") String introductId ,
                                            @Field("nas_id") String nas_id);



    /**
     * The first parameter is named userGroup, but its value is sent as the Authorization header.
     */
    @FormUrlEncoded
    @POST("/karaoke/device/settings2")
    Observable<BaseResponse<SettingObjectV2>> getSettings(@Header("Authorization") String userGroup, @Field("deviceId") String idDevice);

    @FormUrlEncoded
    @POST("/token")
    Observable<DataToken> getTokenSyrevio(@Field("deviceId") String deviceId);


    /**
     * All four query values are strings, and Retrofit leaves a null one out of the URL instead of
     * sending it empty.
     */
    @GET("/getsetting2")
    Observable<SettingIP> getSettingIP(@Query("ts") String timeStamp ,
                                       @Query("token") String token ,
                                       @Query("serial") String serial ,
                                       @Query("ktv") String ktv);


    @GET("/getprelink")
    Observable<PreLink> getPreLink(@Query("ts") String timeStamp ,
                                   @Query("token") String token ,
                                   @Query("serial") String serial ,
                                   @Query("ktv") String  ktv );



    @GET("/getvidads2")
    Observable<VideoKtvAds> getVideoKtvAds(@Query("ts") String time_stamp ,
                                           @Query("token") String token ,
                                           @Query("serial") String serial ,
                                           @Query("ktv") String ktv ,
                                           @Query("model") String model);



    /**
     * The fixed keycode header is added to every request of this method, next to the query
     * parameters.
     */
    @Headers("keycode: sandcode")
    @GET("/getYT")
    Observable<YoutubeServerWithIp> getLinkYTNewIP(@Query("ytid") String youtubeId ,
                                                                    @Query("ts") String time_stamp ,
                                                                    @Query("apikey") String apikey ,
                                                                    @Query("code") String code ,
                                                                    @Query("serial") String serial ,
                                                                    @Query("ktv") String ktv,
                                                                    @Query("model") String model);




    /**
     * Has the same shape as getLinkYTNewIP, plus an extra clientId query parameter and its own
     * fixed keycode header value.
     */
    @Headers("keycode: windcode")
    @GET("/getSC")
    Observable<SyrevioSoundCloud> getLinkSCNewIP(@Query("scid") String scId ,
                                               @Query("ts") String timeStamp ,
                                               @Query("apikey") String apikey ,
                                               @Query("code") String code ,
                                               @Query("serial") String serial ,
                                               @Query("ktv") String ktv,
                                               @Query("clientId") String clientID,
                                               @Query("model") String model);


    /**
     * Returns the raw ResponseBody, so the caller parses the JSON itself and must close the body.
     * The JsonObject is serialised as the request body, and the Content-Type is fixed to JSON.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/ads/get_idle_ads")
    Observable<ResponseBody> getIdleAds(@Header("Authorization") String authorization, @Body JsonObject body);



    @FormUrlEncoded
    @POST("/media/mixcloud/get-link-mixcloud")
    Observable<YouTubeObject> getLinkStreamMixCloud(@Header("Authorization") String token ,
                                                    @Field("deviceId") String deviceId ,
                                                    @Field("link") String link);



    @FormUrlEncoded
    @POST("/media/ads/get-link-media")
    Observable<BaseResponse<List<MediaAdsObject>>> getLinkMediaAds(@Header("Authorization") String token ,
                                                                   @Field("deviceId") String deviceId);

    @FormUrlEncoded
    @POST("/media/ads/get-ads")
    Observable<BaseResponse<AdsShowObject>> getAds(@Header("Authorization") String token ,
                                                   @Field("deviceId") String deviceId ,
                                                   @Field("city") String city);



    /**
     * Having no leading slash, this path is appended to the base URL's path; the token field
     * receives the value that the parameter calls timeStamp.
     */
    @FormUrlEncoded
    @POST("online_main.php")
    Observable<YoutubeVK> getLinkVietK(@Field("video") String idVideo ,
                                                          @Field("C") String idKTV ,
                                                          @Field("token") String  timeStamp);




}
