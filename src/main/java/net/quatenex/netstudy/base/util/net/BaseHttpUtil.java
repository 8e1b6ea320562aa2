/*
 * Builds the shared Retrofit setup once, when the class is loaded, and exposes BaseApiService
 * bound to the app's domain. The OkHttp client gets header, cake and cookie interceptors, then the
 * redirect interceptor, and uses the JSON converter from BaseConverterFactory.
 */
package net.quatenex.netstudy.base.util.net;

import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.net.interceptor.CakeInterceptor;
import net.quatenex.netstudy.base.util.net.interceptor.CookieInterceptor;
import net.quatenex.netstudy.base.util.net.interceptor.HeaderInterceptor;
import net.quatenex.netstudy.base.util.net.interceptor.RedirectInterceptor;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.net.HttpUtil;
import net.quatenex.netstudy.common.net.retrofit.HttpRetrofit;
import net.quatenex.netstudy.common.net.retrofit.SSLSocketClient;

import okhttp3.OkHttpClient;

import retrofit2.Converter;

public abstract class BaseHttpUtil extends HttpUtil {
    static {
        initRetrofit();
    }

    public static void initRetrofit() {
        HttpRetrofit httpRetrofit = new HttpRetrofit() {
            @Override
            protected OkHttpClient.Builder getOkHttpClientBuilder() {
                OkHttpClient.Builder builder = super.getOkHttpClientBuilder();
                // Automatic redirects are off so that 302 responses reach RedirectInterceptor,
                // which handles the Location itself.
                builder.followRedirects(false);
                builder.followSslRedirects(false);
                //入口拦截器
                builder.addInterceptor(new HeaderInterceptor());
                builder.addInterceptor(new CakeInterceptor());
                builder.addInterceptor(new CookieInterceptor());
                //跳转拦截器
                builder.addInterceptor(new RedirectInterceptor(this));
                // Proxy routing, together with the SSL socket factory and hostname verifier from
                // SSLSocketClient, is set only when ProxyStore holds saved entries at the moment
                // this builder is made.
                if (!ValidateUtil.isEmpty(BaseProxySelector.ProxyStore.get())) {
                    //已保存代理时走代理
                    builder.proxySelector(new BaseProxySelector());
                    builder.sslSocketFactory(SSLSocketClient.getSSLSocketFactory());//配置
                    builder.hostnameVerifier(SSLSocketClient.getHostnameVerifier());//配置
                }
                return builder;
            }

            @Override
            protected Converter.Factory getConverterFactory() {
                return BaseConverterFactory.create();
            }
        };
        init(httpRetrofit);
    }

    public static BaseApiService getBaseApiService() {
        return getApiService(BaseApiService.class, NetstudyUtil.getDomain());
    }
}
