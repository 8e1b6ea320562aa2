/*
 * Runs a WeChat authorization through ShareSDK and passes the outcome to a WechatLoginHandle.
 * authorize registers the result listener first, then clears any still-valid stored authorization,
 * and only then starts the request with showUser, so the callbacks are in place before any result
 * arrives. On error or cancel the stored account is removed again.
 */
package net.quatenex.netstudy.base.util.wechat;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class WechatLoginUtil {

    public static void authorize(Context context, final WechatLoginHandle handle){
        final Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener(){

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // The token and refresh token come from the platform's stored record, while openid
                // and unionid are read from the result map; a missing key gives null.
                handle.success(platform.getDb().getToken(),platform.getDb().get("refresh_token"),(String)hashMap.get("openid"),(String)hashMap.get("unionid"));
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                handle.error(throwable.getMessage());
                // 重置状态
                wechat.removeAccount(true);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                handle.cancel();
                // 重置状态
                wechat.removeAccount(true);
            }
        });
        // 授权前移除微信授权信息
        if (wechat.isAuthValid()) {
            // Clearing a valid authorization makes each call run a fresh authorization instead of
            // reusing stored tokens.
            wechat.removeAccount(true);
        }
        wechat.SSOSetting(false);
        wechat.showUser(null);
    }
}
