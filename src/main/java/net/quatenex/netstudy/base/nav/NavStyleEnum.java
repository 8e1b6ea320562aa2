/*
 * Maps the two bar colour styles to ints; getValue(int) scans the constants and returns null for
 * any number other than 0 or 1.
 */
package net.quatenex.netstudy.base.nav;

public enum NavStyleEnum {
	Red(0), //红色导航
	White(1); //白色导航

	private int value;

	private NavStyleEnum(int v) {
		this.value = v;
	}

	public int getValue() {
		return this.value;
	}

	public static NavStyleEnum getValue(int value) {
		for (NavStyleEnum type : NavStyleEnum.values()) {
			if (value == type.getValue()) {
				return type;
			}
		}
		return null;
	}

}
