/*
 * Models the life cycle of the HTML template download as constants with fixed integer codes, and
 * maps a stored code back to its constant.
 */
package net.quatenex.netstudy.base.util.web;

public enum HtmlTemplateStatusEnum {
    //未初始化
    None(0),
    //更新中
    Loading(1),
    //更新成功
    Success(2),
    Fail(3);


    private int value;

    HtmlTemplateStatusEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans every constant in turn and returns null when no constant has the code, for example 4
     * or -1.
     */
    public static HtmlTemplateStatusEnum getValue(int value) {
        for (HtmlTemplateStatusEnum htse : HtmlTemplateStatusEnum.values()) {
            if (value == htse.getValue()) {
                return htse;
            }
        }
        return null;
    }
}
