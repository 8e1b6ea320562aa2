/*
 * Chat type codes, each pairing an int value with a display label; the static getDescription(int)
 * maps a raw code back to its label.
 */
package com.selmelia.jyt.sdk.enums;

/**
 * 聊天类型
 */
public enum ChatTypeEnum {
    SINGLE(1, "单聊"),
    GROUP(2, "群聊");

    private final int value;
    private final String description;

    ChatTypeEnum(int value, String description) {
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
        // Linear scan over the constants; for example 2 returns the group label, while 0 or 3
        // falls through to the empty string.
        for (ChatTypeEnum e : values()) {
            if (e.value == value) {
                return e.description;
            }
        }
        return "";
    }
}
