/*
 * Callback for a WeChat authorization result: success with tokens and ids, user cancel, or an
 * error message.
 */
package net.quatenex.netstudy.base.util.wechat;

public interface WechatLoginHandle {

    void success(String token,String refreshToken, String openId,String unionId);

    void cancel();

    void error(String error);

}
