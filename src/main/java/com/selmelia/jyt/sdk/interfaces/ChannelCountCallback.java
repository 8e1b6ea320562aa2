package com.selmelia.jyt.sdk.interfaces;

/**
 * 频道未读数回调，由接入方实现；返回值为全部频道的未读总数（用于桌面角标）
 */
public interface ChannelCountCallback {

    /**
     * 设置频道未读数
     *
     * @param channelId 频道Id
     * @param count     未读数
     * @param time      最新消息时间，0 表示不变
     * @param content   最新消息内容
     * @param isRefresh 是否刷新界面
     */
    int setChannelCount(long channelId, int count, long time, String content, boolean isRefresh);

    /**
     * 在原未读数上增加
     */
    int addChannelCount(long channelId, int addCount, long time, String content, boolean isRefresh);
}
