package com.syvitro.beatx.dataHandler.online;

import com.syvitro.beatx.object.MessageVoiceObject;
import com.syvitro.beatx.object.UploadMultipartObject;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface IDataVoiceOnline {

    @GET("pxo/settings/voice_message")
    Observable<MessageVoiceObject> getVoiceMessage();

    @Multipart
    @POST("voice/upload")
    Observable<UploadMultipartObject> uploadImage(
            @Query("deviceId") String deviceId,
            @Part MultipartBody.Part file);
}
