/*
 * Notice categories keyed by int: Agency 0, System 1, Course 2. getValue(int) walks values() to
 * map a stored number back, and gives null when nothing matches.
 */
package net.quatenex.netstudy.enums;

public enum NoticeTypeEnum {
	Agency(0),
	System(1),
	Course(2);
	
	private int value;
	
	private NoticeTypeEnum(int value) {  
        this.value = value;  
    }  
      
    public int getValue() {  
        return value;  
    }
    
    public static NoticeTypeEnum getValue(int value) {
        for (NoticeTypeEnum nete : NoticeTypeEnum.values()) {
            if (value == nete.getValue()) {
                return nete;
            }
        }
        return null;
    }
}
