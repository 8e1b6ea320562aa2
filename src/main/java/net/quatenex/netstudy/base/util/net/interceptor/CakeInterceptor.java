/*
 * OkHttp interceptor that adds a Cake header built from the pairs stored for the request's host.
 * After the response arrives, it passes every Set-Cake header to CakeUtil for saving.
 */
package net.quatenex.netstudy.base.util.net.interceptor;

import java.io.IOException;

import net.quatenex.netstudy.base.util.CakeUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求时带上本域名的Cake头，响应后保存Set-Cake
 */
public class CakeInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String cakes = CakeUtil.getFormatCakes(request.url().host());
        // An empty string means no pairs are stored, and the request then goes out unchanged;
        // header replaces any Cake header already present.
        if (!ValidateUtil.isBlank(cakes)) {
            request = request.newBuilder().header("Cake", cakes).build();
        }
        Response response = chain.proceed(request);
        // The pairs are saved before the response is returned, so the next request to this host
        // carries the new values.
        CakeUtil.saveHttpCakes(response.headers("Set-Cake"));
        return response;
    }
}
