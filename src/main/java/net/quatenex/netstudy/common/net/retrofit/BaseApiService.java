/*
 * Declares generic Retrofit endpoints that take a URL on each call. GET methods send params as a
 * query string, POST methods send them as form-encoded fields, and results decode as a JSONObject
 * or a raw String.
 */
package net.quatenex.netstudy.common.net.retrofit;

import io.reactivex.Observable;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface BaseApiService {
    @GET
    Observable<JSONObject> getJson(@Url String url, @QueryMap Map<String, Object> params);

    @GET
    Observable<String> getString(@Url String url, @QueryMap Map<String, Object> params);

    @POST
    @FormUrlEncoded
    Observable<JSONObject> postJson(@Url String url, @FieldMap Map<String, Object> params);

    @POST
    @FormUrlEncoded
    Observable<String> postString(@Url String url, @FieldMap Map<String, Object> params);
}
