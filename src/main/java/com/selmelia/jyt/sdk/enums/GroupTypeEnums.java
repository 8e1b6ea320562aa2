/*
 * Group type codes 0 and 1, each with a display label; the static getDescription(int) maps a
 * stored code back to its label.
 */
package com.selmelia.jyt.sdk.enums;

/**
 * 群类型
 */
public enum GroupTypeEnums {
    NORMAL(0, "普通群"),
    ADDRESS(1, "通讯录群");

    private final int value;
    private final String description;

    GroupTypeEnums(int value, String description) {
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
        // Linear scan; 1 returns the address-book label, and any value other than 0 or 1 returns
        // the empty string.
        for (GroupTypeEnums e : values()) {
            if (e.value == value) {
                return e.description;
            }
        }
        return "";
    }
}
