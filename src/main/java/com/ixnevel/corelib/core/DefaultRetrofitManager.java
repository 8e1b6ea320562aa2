/*
 * Fetches the v2 base info from exactly the given url. The url is parsed once and its host root
 * becomes the Retrofit base. The full url is then passed again through @Url, with the screen size,
 * app id and version as query parameters. Each instance call builds a new OkHttp client and
 * Retrofit. Requests subscribe on the io scheduler and deliver on the main thread.
 */
package com.ixnevel.corelib.core;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit requests to the app-info service at a given url. Answers arrive on the main thread; a
 * url that is empty or not http(s) gives an Observable that fails.
 */
public class DefaultRetrofitManager {

    private final String mUrl;
    private final Api mApi;

    private DefaultRetrofitManager(String url) {
        mUrl = url;
        // HttpUrl.parse returns null for anything that is not http or https. That leaves mApi
        // null, so requests fail instead of the constructor throwing.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            mApi = null;
            return;
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        mApi = new Retrofit.Builder()
                .baseUrl(httpUrl.resolve("/"))
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Api.class);
    }

    public static DefaultRetrofitManager instance(String url) {
        return new DefaultRetrofitManager(url);
    }

    /**
     * 基础信息 v2: the app's urls, name, icon and switches for its app id.
     */
    public Observable<Response<ResponseBody>> requestBaseInfoV2(String screenSize, String appId, String versionName) {
        // The error is deferred into the Observable, so callers handle a bad url in onError, just
        // like a network failure.
        if (mApi == null) {
            return Observable.error(new IllegalArgumentException("bad app info url: " + mUrl));
        }
        // The Response wrapper leaves status and body parsing to the caller, so non-2xx replies
        // arrive in onNext rather than onError.
        return mApi.requestBaseInfoV2(mUrl, screenSize, appId, versionName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    interface Api {
        @GET
        Observable<Response<ResponseBody>> requestBaseInfoV2(@Url String url,
                                                            @Query("screen_size") String screenSize,
                                                            @Query("app_id") String appId,
                                                            @Query("version") String versionName);
    }
}
