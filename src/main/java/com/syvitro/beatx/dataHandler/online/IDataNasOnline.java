package com.syvitro.beatx.dataHandler.online;

import com.syvitro.beatx.object.NasHiddenObject;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface IDataNasOnline {
    /**
     * With no leading slash, this path is appended to the base URL's own path instead of replacing
     * it.
     */
    @GET("checkActiveUsb")
    Observable<NasHiddenObject> checkActiveUsb();
}
