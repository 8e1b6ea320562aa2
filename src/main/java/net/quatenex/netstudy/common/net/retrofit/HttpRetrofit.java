/*
 * Creates Retrofit service proxies on demand. The OkHttpClient is built on first use, a Retrofit
 * is configured for each domain string with converters and an RxJava call adapter, and proxies are
 * cached by interface and domain. All cache access happens under one lock on the instance.
 * Subclasses may add a converter or change the client builder.
 */
package net.quatenex.netstudy.common.net.retrofit;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.quatenex.netstudy.common.libutil.ContextUtil;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds one Retrofit per base URL, all sharing one OkHttpClient, and caches created service
 * proxies by interface and base URL.
 */
public class HttpRetrofit {

    private Map<String, Retrofit> retrofitMap = new HashMap<>();

    private OkHttpClient okHttpClient;

    private Map<Class, Object> serviceMap = new HashMap<>();


    /**
     * Subclasses can override this; it is called only once, on the first getApiService call. Debug
     * builds log full request and response bodies, while release builds add the interceptor at
     * level NONE, which logs nothing.
     */
    protected OkHttpClient.Builder getOkHttpClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15, TimeUnit.SECONDS);
        builder.readTimeout(15, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        if (ContextUtil.isDebug()) {
            HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logInterceptor);
        } else {
            HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            builder.addInterceptor(logInterceptor);
        }
        return builder;
    }

    public <T> T getApiService(Class<T> client, String domain) {
        T t;
        synchronized (this) {
            if (okHttpClient == null) {
                okHttpClient = getOkHttpClientBuilder().build();
            }
            Retrofit retrofit = retrofitMap.get(domain);
            if (retrofit == null) {
                Retrofit.Builder builder = new Retrofit.Builder()
                        .client(okHttpClient)
                        .baseUrl(domain);
                // Retrofit asks converter factories in the order they were added and uses the
                // first one that can handle the type, so a subclass factory wins, then the JSON
                // and String factories, with Gson as the fallback.
                Converter.Factory factory = getConverterFactory();
                if (factory != null) {
                    builder.addConverterFactory(factory);
                }
                builder.addConverterFactory(JsonConverterFactory.create());
                builder.addConverterFactory(StringConverterFactory.create());
                builder.addConverterFactory(GsonConverterFactory.create());
                builder.addCallAdapterFactory(new HttpCallAdapterFactory(RxJava2CallAdapterFactory.create()));
                retrofit = builder.build();
                // Keys are the exact domain strings, so two spellings of one host get separate
                // Retrofit instances and separate proxies.
                retrofitMap.put(domain, retrofit);
            }
            // Proxies for each interface are kept per domain.
            Map<String, Object> domainServices = (Map<String, Object>) serviceMap.get(client);
            if (domainServices == null) {
                domainServices = new HashMap<>();
                serviceMap.put(client, domainServices);
            }
            t = (T) domainServices.get(domain);
            // This interface has not been created yet for this domain.
            if (t == null) {
                t = retrofit.create(client);
                domainServices.put(domain, t);
            }
        }
        return t;
    }

    public OkHttpClient getOkHttpClient() {
        // This is null until the first getApiService call builds the client.
        return okHttpClient;
    }

    /**
     * 子类要自定义其他转换时需重写该方法，该返回值不为空时，将首先使用其作为转换器
     */
    protected Converter.Factory getConverterFactory() {
        return null;
    }

}
