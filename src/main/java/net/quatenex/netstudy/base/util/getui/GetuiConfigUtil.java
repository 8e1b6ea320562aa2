/*
 * Reports the stored push client id to the server so it can reach this device, but only when the
 * user is logged in and an id is stored. The POST body wraps a data object holding the id, an
 * optional device id and the platform. It is sent with the cookies for the app's domain, the
 * redirect and cookie-return flags and the app's user agent. Unknown-host failures are dropped
 * silently and any other exception is logged.
 */
package net.quatenex.netstudy.base.util.getui;

import java.net.UnknownHostException;

import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.common.libutil.AppUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.CookieUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtil;
import net.quatenex.netstudy.common.log.LogUtil;

import org.json.JSONObject;

//更新推送id

public class GetuiConfigUtil {

    /**
     * Sends nothing when the user is logged out or no id is stored, so another call is needed
     * later to report the id.
     */
    public static void updatePushClientId() {

        //验证是否登录
        boolean log = LoginUtil.isLogin(ContextUtil.getApplication());

        if (log) {
            //验证token
            String pushToken = DataUtil.getData("ge_tui_client_id");

            if (!ValidateUtil.isBlank(pushToken)) {

                String cookie = CookieUtil.getAllCookies(NetstudyUtil.getDomain(), ContextUtil.getApplication());

                String uri = NetstudyUtil.getPage("/app/config/updatePushClientId.htm");

                String deviceId = AppUtil.getDeviceId(null);

                try {

                    JSONObject params = new JSONObject();

                    JSONObject data = new JSONObject();

                    data.put("pushToken", pushToken);//个推设备token

                    // The same stored id is sent under both pushToken and clientId.
                    data.put("clientId", pushToken);//个推设备唯一标示

                    // deviceId is added only when it is non-blank, so the server may receive data
                    // without it.
                    if (!ValidateUtil.isBlank(deviceId)) {
                        data.put("deviceId", deviceId);
                    }

                    data.put("deviceType", "ANDROID");

                    params.put("data", data);

                    params.put("cookie", cookie);

                    params.put("canReturnCookies", true);

                    params.put("canRedirect", true);

                    params.put("userAgent", ContextUtil.getContext().getAppIdentification());

                    // 采用post方法发送参数
                    HttpUtil.post(uri, params);//向网的服务器请求

                } catch (Exception e) {

                    //网络访问异常不处理
                    if (!(e instanceof UnknownHostException)) {

                        // UnknownHostException is treated as being offline and is not logged.
                        LogUtil.error(e);
                    }

                }
            }

        }
    }

}
