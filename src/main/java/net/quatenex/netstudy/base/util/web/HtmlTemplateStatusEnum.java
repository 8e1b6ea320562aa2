package net.quatenex.netstudy.base.util.web;

public enum HtmlTemplateStatusEnum {
    //未初始化
    None(0),
    //更新中
    Loading(0),
    //更新成功
    Success(0),
    Fail(0);


    private int value;

    HtmlTemplateStatusEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static HtmlTemplateStatusEnum getValue(int value) {
        for (HtmlTemplateStatusEnum htse : HtmlTemplateStatusEnum.values()) {
            if (value == htse.getValue()) {
                return htse;
            }
        }
        return null;
    }
}
