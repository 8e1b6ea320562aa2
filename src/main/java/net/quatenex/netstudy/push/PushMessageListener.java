/*
 * Callback that receives each push message's type and its JSON content.
 */
package net.quatenex.netstudy.push;

/**
 * 推送消息(通知点击、透传)回调. pushType是消息类型, msg是消息内容(json字符串)
 */
public interface PushMessageListener {
    void message(String pushType, String msg);
}
