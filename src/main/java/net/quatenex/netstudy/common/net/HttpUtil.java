/*
 * Static entry point for getting Retrofit service proxies. It uses the HttpRetrofit given to init,
 * or lazily creates a default one, and takes the base domain from stored user data or the app
 * context.
 */
package net.quatenex.netstudy.common.net;

import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.net.retrofit.CommonApiService;
import net.quatenex.netstudy.common.net.retrofit.HttpRetrofit;

public class HttpUtil {
    //全局httpRetrofit
    private static HttpRetrofit httpRetrofit;

    private static HttpRetrofit localHttpRetrofit;

    /**
     * 框架使用时，调用
     */
    protected static void init(HttpRetrofit mHttpRetrofit) {
        LogUtil.info("HttpUtil.init初始化成功");
        localHttpRetrofit = mHttpRetrofit;
        // Both fields get the same instance, so after init the fallback path in getApiService is
        // not taken.
        httpRetrofit = mHttpRetrofit;
    }

    public static CommonApiService getCommonApiService() {
        return getApiService(CommonApiService.class, getDomain());
    }

    public static <T> T getApiService(Class<T> client, String domain) {
        if (httpRetrofit == null) {
            if (localHttpRetrofit == null) {
                LogUtil.info("HttpUtil未初始化");
                localHttpRetrofit = new HttpRetrofit();
            }
            return localHttpRetrofit.getApiService(client, domain);
        } else {
            return httpRetrofit.getApiService(client, domain);
        }
    }


    public static String getDomain() {
        // A non-blank stored mobile URL overrides the context domain; either way, surrounding
        // whitespace is trimmed before the value is used as a base URL.
        String mobileDomain = DataUtil.getData("user_data_mobile_url");
        if (ValidateUtil.isBlank(mobileDomain)) {
            mobileDomain = ContextUtil.getContext().getDomain();
        }
        return mobileDomain.trim();
    }

}
