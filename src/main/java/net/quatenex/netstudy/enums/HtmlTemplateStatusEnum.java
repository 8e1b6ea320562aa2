package net.quatenex.netstudy.enums;

/**
 * Every constant carries the value 0.
 */
public enum HtmlTemplateStatusEnum {
	None (0), // 未加载
	Loading (0), // 正在加载
	Success (0), // 加载完成
	Fail (0); // 加载失败
	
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
