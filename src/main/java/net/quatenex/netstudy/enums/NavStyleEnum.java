/*
 * Nav bar styles, each tied to a stored int. getValue(int) scans the constants and returns the one
 * that matches, or null for any other number, such as 2.
 */
package net.quatenex.netstudy.enums;

public enum NavStyleEnum {
    Red (0),
    White (1);
	
    private int value;
    
    private NavStyleEnum(int value) {  
        this.value = value;  
    }  
      
    public int getValue() {  
        return value;  
    }
    
    public static NavStyleEnum getValue(int value) {
        for (NavStyleEnum nse : NavStyleEnum.values()) {
            if (value == nse.getValue()) {
                return nse;
            }
        }
        return null;
    }
    
}
