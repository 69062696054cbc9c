package com.syvitro.beatx.dataHandler.online;

import com.syvitro.beatx.object.TrackingLog;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MyApiLog {

    /**
     * The leading slash makes this path start at the host root, so any path in the base URL is
     * dropped.
     */
    @GET("/syrevio/tracking?")
    Observable<TrackingLog> trackingLog(@Query("deviceId") String deviceId,
                                        @Query("action") String action,
                                        @Query("group") String group,
                                        @Query("data") String data
    );
}
