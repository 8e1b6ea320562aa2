/*
 * Push channel codes 1 to 6 with labels. A pusher passes the value to handleRegister (GetuiPusher
 * passes GETUI's 1), and getDescription(int) turns a code back into its label.
 */
package com.selmelia.jyt.sdk.enums;

/**
 * 推送渠道
 */
public enum PushTypeEnum {
    GETUI(1, "个推"),
    XIAOMI(2, "小米"),
    HUAWEI(3, "华为"),
    MEIZU(4, "魅族"),
    OPPO(5, "OPPO"),
    VIVO(6, "VIVO");

    private final int value;
    private final String description;

    PushTypeEnum(int value, String description) {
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
        // Linear scan; a code outside 1 to 6 returns the empty string instead of null.
        for (PushTypeEnum e : values()) {
            if (e.value == value) {
                return e.description;
            }
        }
        return "";
    }
}
