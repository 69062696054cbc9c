/*
 * Declares Retrofit GET endpoints, each returned as an RxJava Observable that sends the request
 * when subscribed and emits the parsed body. Device activation and the two device checks share
 * ResultObject as their result type, while the NAS list and the two key lookups come back in their
 * own types. Every call except getListSongOfSoundCloud carries a sign query value that the caller
 * supplies.
 */
package com.syvitro.beatx.dataHandler.online;

import com.syvitro.beatx.object.NasOnlineObject;
import com.syvitro.beatx.object.ResultKeySoundCloud;
import com.syvitro.beatx.object.ResultObject;
import com.syvitro.beatx.object.YouTubeApiObject;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IDataOnline {
    @GET("pxo/device/active?")
    Observable<ResultObject> startActiveDevice(@Query("phone") String codeNumber,
                                                @Query("deviceId") String deviceId , @Query("sign") String sign);

    @GET("pxo/device?")
    Observable<ResultObject> checkDeviceExisted(@Query("deviceId") String deviceId , @Query("sign") String sign);

    @GET("pxo/device/isActivated?")
    Observable<ResultObject> checkDeviceActive(@Query("deviceId") String deviceId , @Query("sign") String sign);

    @GET("pxo/KTV/nas/list?")
    Observable<NasOnlineObject> getListNasFromServer(@Query("KTVId") String KTVId , @Query("sign") String sign);


    /**
     * The int quota is written into the query string as decimal text, so 500 becomes quota=500.
     */
    @GET("pxo/KTV/smartlist/getYoutubeApiKey?")
    Observable<YouTubeApiObject> getApiKeyTouTube(@Query("KTVId") String ktvId, @Query("smartListId")  String smartListId, @Query("boxId") String boxId, @Query("apiKey") String apiKey,@Query("quota") int quota,  @Query("sign") String sign);

    @GET("pxo/KTV/getSoundcloudKey?")
    Observable<ResultKeySoundCloud> getListSongOfSoundCloud( @Query("boxId") String boxId,@Query("KTVId") String KTVId);

}
