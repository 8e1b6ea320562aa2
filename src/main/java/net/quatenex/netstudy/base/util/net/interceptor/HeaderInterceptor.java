/*
 * OkHttp interceptor that adds the common headers to every request: User-Agent as "Android "
 * followed by the app identification, and App-Mac from ContextUtil. Each header is added only when
 * its value is not blank. Without a ContextUtil instance, the request goes on with its original
 * headers.
 */
package net.quatenex.netstudy.base.util.net.interceptor;

import java.io.IOException;

import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 公共请求头：与HttpURLConnectionUtil一致，User-Agent为"Android "+应用标识，App-Mac为设备标识
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        ContextUtil context = ContextUtil.getContext();
        if (context != null) {
            String userAgent = context.getAppIdentification();
            if (!ValidateUtil.isBlank(userAgent)) {
                // header replaces any User-Agent the caller already set on the request.
                builder.header("User-Agent", "Android " + userAgent);
            }
            String appMac = context.getAppMac(false);
            if (!ValidateUtil.isBlank(appMac)) {
                builder.header("App-Mac", appMac);
            }
        }
        return chain.proceed(builder.build());
    }
}
