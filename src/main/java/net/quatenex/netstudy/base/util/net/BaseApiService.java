/*
 * Retrofit GET endpoints that take a full URL plus a query map and return the decoded body as
 * either String or JSONObject data.
 */
package net.quatenex.netstudy.base.util.net;

import io.reactivex.Observable;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface BaseApiService {
  @GET
  Observable<BaseResponse<String>> getString(@Url String url, @QueryMap Map<String, Object> params);

  @GET
  Observable<BaseResponse<JSONObject>> getJSON(@Url String url, @QueryMap Map<String, Object> params);
}
