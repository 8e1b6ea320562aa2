/*
 * Session (channel) type codes 1 to 3 with labels; the static getDescription(int) maps a channel
 * code to its label and returns an empty string for unknown codes.
 */
package com.selmelia.jyt.sdk.enums;

/**
 * 频道（会话）类型，对应频道的 code
 */
public enum SessionTypeEnum {
    CHAT_ASSISTANT(1, "聊天助手"),
    CLAZZ_AUDIT(2, "班级审核"),
    LAN_DING_ASSISTANT(3, "蓝钉助手");

    private final int value;
    private final String description;

    SessionTypeEnum(int value, String description) {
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
        // Linear scan; for example 3 returns its label, while 0 or 4 returns the empty string.
        for (SessionTypeEnum e : values()) {
            if (e.value == value) {
                return e.description;
            }
        }
        return "";
    }
}
