package net.quatenex.netstudy.enums;

/**
 * Each constant carries its own value, so getValue(int) maps a stored value back to it.
 */
public enum HtmlTemplateStatusEnum {
	None (0), // 未加载
	Loading (1), // 正在加载
	Success (2), // 加载完成
	Fail (3); // 加载失败
	
	private int value;
	
	private HtmlTemplateStatusEnum(int value) {  
        this.value = value;  
    }  
      
    public int getValue() {  
        return value;  
    }  
	
    /**
     * Returns the first constant whose value equals the argument, or null when none does.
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
