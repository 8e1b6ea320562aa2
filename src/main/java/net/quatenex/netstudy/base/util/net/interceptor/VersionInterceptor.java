/*
 * Reads the body of each 200 response and looks for a data.version block. When the block is
 * present, it offers an app update or runs a tinker check, then hands back a response with the
 * same body.
 */
package net.quatenex.netstudy.base.util.net.interceptor;

import java.io.IOException;

import net.quatenex.netstudy.base.util.install.VersionManager;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.JsonUtil;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // Only 200 responses are read; the body can be read just once, so its text is kept and
        // used below to rebuild the response.
        if (response.code() == 200) {
            //解析请求响应结构
            String json = response.body().string();
            try {
                JSONObject jsonObject = JsonUtil.parseJson(json);
                // Missing data or version objects leave the response unchanged apart from the
                // rebuilt body.
                if (jsonObject != null) {
                    JSONObject dataJson = jsonObject.optJSONObject("data");
                    if (dataJson != null) {
                        JSONObject versionJson = dataJson.optJSONObject("version");
                        if (versionJson != null) {
                            String url = versionJson.optString("apkUrl");
                            String info = versionJson.optString("updateInfo");
                            // A missing or zero innerVersion, e.g. 0, skips the update prompt and
                            // goes to the tinker check.
                            long innerVersion = versionJson.optLong("innerVersion", 0);
                            String forceVersion = versionJson.optString("forceVersion");
                            String checkMd5 = versionJson.optString("apkMd5");
                            if (innerVersion > 0) {
                                //弹出升级框
                                VersionManager.sendBroadcast(ContextUtil.getApplication(), url, info, innerVersion, forceVersion, checkMd5);
                            } else {
                                String tinkerVersion = versionJson.optString("tinkerVersion");
                                String tinkerUrl = versionJson.optString("tinkerUrl");
                                ContextUtil.getContext().checkAndInstallTinkerApk(tinkerVersion, tinkerUrl, url);
                            }
                        }
                    }
                }
            } catch (JSONException e) {

            }
            // A body that is not valid JSON is ignored, but the response is still rebuilt with the
            // original content type and the saved text so that later readers can consume it.
            response = response.newBuilder()
                    .body(ResponseBody.create(response.body().contentType(), json))
                    .build();
        }
        return response;
    }
}
