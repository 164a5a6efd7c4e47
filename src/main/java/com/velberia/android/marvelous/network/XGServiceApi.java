package com.velberia.android.marvelous.network;

import com.velberia.android.marvelous.entity.BindResponse;
import com.velberia.android.marvelous.entity.MarvelousUserData;

import io.reactivex.Single;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The SDK server's API. Each request is a signed JSON body built by RequestParams.
 */
public interface XGServiceApi {

    @POST("marvelous/register")
    Single<MarvelousUserData> register(@Body RequestBody body);

    @POST("marvelous/bind")
    Single<BindResponse> bind(@Body RequestBody body);

    @POST("marvelous/getBind")
    Single<MarvelousUserData> getBind(@Body RequestBody body);
}
