/*
 * Bottom tab positions numbered 0 to 4 in declaration order. BaseFragment uses the number as an
 * index into the center activity's tab URL array.
 */
package net.quatenex.netstudy.enums;

public enum TabIndexEnum {
    MyCourse(0), //我的课程
    CourseCenter(1), //课程中心
    MyExer(2), //智能练习
    MyCenter(3), //我的中心
    MyNotice(4); //我的消息
	
	private int value;
	
	private TabIndexEnum(int value) {  
        this.value = value;  
    }  
      
    public int getValue() {  
        return value;  
    }
    
    /**
     * Any number outside 0 to 4 returns null, so callers must handle a missing tab.
     */
    public static TabIndexEnum getValue(int value) {
        for (TabIndexEnum tie : TabIndexEnum.values()) {
            if (value == tie.getValue()) {
                return tie;
            }
        }
        return null;
    }
	
}
