/*
 * Builds one Retrofit client for the service URL held by DataManager and turns each call's
 * arguments into a JSON body that is handed to XGServiceApi. Each public method fills a
 * RequestParams, whose getRequestBody sorts the keys, adds an HMAC-SHA1 "sign" field and returns
 * JSON. That JSON is wrapped as an application/json RequestBody. Null or empty string arguments
 * are dropped by RequestParams.put, so those fields are left out of the body rather than sent
 * empty. Results come back as RxJava 2 Singles parsed by ResponseConverterFactory, and no request
 * goes out until a Single is subscribed.
 */
package com.velberia.android.marvelous.network;

import android.util.Log;

import com.velberia.android.marvelous.entity.BindResponse;
import com.velberia.android.marvelous.entity.MarvelousUserData;
import com.velberia.android.marvelous.manager.DataManager;
import com.velberia.android.marvelous.network.base.ResponseConverterFactory;
import com.velberia.android.marvelous.utils.RequestParams;

import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitManager {
    /**
     * The Retrofit proxy is created once in the constructor and reused by every request.
     */
    private XGServiceApi xgServiceApi;
    /**
     * The timeout values are in seconds, as set by timeUnit: connect and read allow 15 and write
     * allows 30.
     */
    private static final long TIMEOUT_READ = 15;
    private static final long TIMEOUT_CONNECT = 15;
    private static final long TIMEOUT_WRITE = 30;
    private final TimeUnit timeUnit = TimeUnit.SECONDS;


    public RetrofitManager() {
        Log.d("MarvelousSDK", "Start to create Retrofit. Url is "+DataManager.getInstance().getXGServiceUrl());
        // Retrofit rejects a base URL that does not end in '/', so the constructor throws if the
        // configured URL lacks one.
        xgServiceApi = getRetrofit(DataManager.getInstance().getXGServiceUrl()).create(XGServiceApi.class);
    }

    /**
     * The RxJava 2 adapter lets XGServiceApi methods return Single, and ResponseConverterFactory
     * parses the response bodies.
     */
    private Retrofit getRetrofit(String url) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(getHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ResponseConverterFactory.create())
                .build();
    }

    /**
     * A new OkHttp client is built here, once per RetrofitManager, with the three timeouts
     * applied.
     */
    private OkHttpClient getHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(TIMEOUT_CONNECT, timeUnit);
        builder.readTimeout(TIMEOUT_READ, timeUnit);
        builder.writeTimeout(TIMEOUT_WRITE, timeUnit);

        return builder.build();
    }

    /**
     * Sends the stored credentials and tokens, with registerNonce under its own name.
     */
    public Single<MarvelousUserData> register(String appId, String deviceId, String identifier,
                                              String version, String uid, String password, String appAccessToken,
                                              String appIdToken, String registerNonce) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("appId", appId);
        requestParams.put("deviceId", deviceId);
        requestParams.put("identifier", identifier);
        requestParams.put("version", version);
        requestParams.put("uid", uid);
        requestParams.put("password", password);
        requestParams.put("appAccessToken", appAccessToken);
        requestParams.put("appIdToken", appIdToken);
        requestParams.put("registerNonce", registerNonce);

        // getRequestBody computes the sign over the same parameters, so all values must be put
        // before this line.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), requestParams.getRequestBody());
        return xgServiceApi.register(requestBody);
    }

    public Single<BindResponse> bind(String appId, String deviceId, String identifier,
                                              String version, String uid, String token, String password,
                                              String appAccessToken, String appIdToken, String marvelousAccessToken,
                                              String marvelousIdToken, String nonce) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("appId", appId);
        requestParams.put("deviceId", deviceId);
        requestParams.put("identifier", identifier);
        requestParams.put("version", version);
        requestParams.put("uid", uid);
        requestParams.put("token", token);
        requestParams.put("password", password);
        requestParams.put("appAccessToken", appAccessToken);
        requestParams.put("appIdToken", appIdToken);
        requestParams.put("marvelousAccessToken", marvelousAccessToken);
        requestParams.put("marvelousIdToken", marvelousIdToken);
        // The nonce is sent under the key "bindNonce" here, while getBind sends it as
        // "findBindNonce".
        requestParams.put("bindNonce", nonce);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), requestParams.getRequestBody());
        return xgServiceApi.bind(requestBody);
    }

    public Single<MarvelousUserData> getBind(String appId, String deviceId, String identifier,
                                              String version, String marvelousAccessToken,
                                              String marvelousIdToken, String nonce) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("appId", appId);
        requestParams.put("deviceId", deviceId);
        requestParams.put("identifier", identifier);
        requestParams.put("version", version);
        requestParams.put("marvelousAccessToken", marvelousAccessToken);
        requestParams.put("marvelousIdToken", marvelousIdToken);
        requestParams.put("findBindNonce", nonce);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), requestParams.getRequestBody());
        // Only app and device fields plus the caller's tokens are sent, so no stored credentials
        // are needed.
        return xgServiceApi.getBind(requestBody);
    }
}
