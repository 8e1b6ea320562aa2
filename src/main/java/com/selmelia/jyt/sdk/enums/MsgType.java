/*
 * Message type codes 1 to 6, each paired with a label; the static getDescription(int) turns a
 * stored message type back into its display text.
 */
package com.selmelia.jyt.sdk.enums;

/**
 * 消息类型
 */
public enum MsgType {
    TEXT(1, "文本"),
    IMAGE(2, "图片"),
    VOICE(3, "语音"),
    FILE(4, "文件"),
    NOTICE(5, "通知"),
    ANNOUNCEMENT(6, "群公告");

    private final int value;
    private final String description;

    MsgType(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public int getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    /**
     * 按值取说明，未知的值为空串
     */
    public static String getDescription(int value) {
        // Linear scan over the six constants; for example 6 returns the announcement label, while
        // 0 or 7 returns the empty string.
        for (MsgType e : values()) {
            if (e.value == value) {
                return e.description;
            }
        }
        return "";
    }
}
