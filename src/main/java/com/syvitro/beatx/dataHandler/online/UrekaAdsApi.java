/*
 * Declares Retrofit GET endpoints for ad banners, ad videos and a lucky-draw status, each returned
 * as an RxJava Observable that sends the request when subscribed and emits the converted body.
 * Three calls share UrekaAdsObject as their result type, and every call identifies the venue by
 * ktv_id and box_type.
 */
package com.syvitro.beatx.dataHandler.online;

import com.syvitro.beatx.object.GiftStatus;
import com.syvitro.beatx.object.UrekaAdsObject;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UrekaAdsApi {


    /**
     * times is an int here but a String in getBannerPlayx; both reach the query as plain text, so
     * 3 becomes times=3.
     */
    @GET("/api/getKTVAds/?")
    Observable<UrekaAdsObject> getBannerKtvAds(@Query("codeNumber") String codeNumber,
                                               @Query("type_show") String type_show ,
                                               @Query("times") int  times ,
                                                @Query("ktv_id") String ktv_id,
                                                @Query("version") String version,
                                               @Query("box_type") String box_type);

    @GET("/api/getBannerBeatX/?")
    Observable<UrekaAdsObject> getBannerPlayx(@Query("codeNumber") String codeNumber,
                                              @Query("times") String times,
                                              @Query("ktv_id") String ktv_id,
                                               @Query("version") String version ,
                                               @Query("box_type") String box_type);

    @GET("/api/getVideo/")
    Observable<UrekaAdsObject> getInfoVideoAds(@Query("codeNumber") String codeNumber,
                                               @Query("position") String position ,
                                               @Query("song_id") String song_id, /// idSong kara
                                               @Query("ktv_id") String ktv,
                                               @Query("box_type") String boxType);



    /**
     * The parameter is spelled deviceid in lower case here, unlike the deviceId used by the other
     * services, and it must match the server's name exactly.
     */
    @GET("/api/getluckydraw/")
    Observable<GiftStatus> getGiftStatus(
            @Query("ktv_id") String ktv_id,
            @Query("song_id") String song_id, //idsong karaoke
            @Query("deviceid") String deviceid,
            @Query("auto") String auto,
            @Query("box_type") String box_type);
}
