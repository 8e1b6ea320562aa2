/*
 * Inspects 302 and 304 responses after the request has run and follows their Location inside the
 * app. Targets on the simple site or on the app's own site open the matching page, and anything
 * else fails the call.
 */
package net.quatenex.netstudy.base.util.net.interceptor;

import java.io.IOException;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.common.net.retrofit.HttpRetrofit;
import net.quatenex.netstudy.common.util.UiUtil;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RedirectInterceptor implements Interceptor {

    private HttpRetrofit httpRetrofit;

    public RedirectInterceptor(HttpRetrofit httpRetrofit) {
        this.httpRetrofit = httpRetrofit;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (response.code() == 302 || response.code() == 304) {
            String location = response.header("Location");
            // For a simple-site target, the cookies are copied over before the page opens.
            if (NetstudyUtil.isSimpleUrl(location)) {
                //同步cookies到简版
                NetstudyUtil.copyCookiesFromMobileToSimple(ContextUtil.getApplication());
            } else if (!NetstudyUtil.isNetstudyUrl(location)) {
                // A Location outside both sites is thrown as a ServerException with code 404 and
                // the location in its message, so no page is opened.
                HttpExceptionHandle.ServerException serverException = new HttpExceptionHandle.ServerException();
                serverException.code = 404;
                serverException.message = location + "拦截！";
                throw serverException;
            }
            NavBean navBean = NavUtil.getNavBean(UrlUtil.getRelativeUrl(location));
            // Starting the page is posted through UiUtil rather than run on the interceptor's
            // thread, and the original response is still returned.
            UiUtil.post(new Runnable() {
                @Override
                public void run() {
                    PageUtil.startActivity(ContextUtil.getApplication(), navBean, location, null);
                }
            });
        }
        return response;
    }
}
