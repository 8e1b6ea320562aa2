/*
 * Numbers the bottom tabs for phone and pad. The numbers overlap, so getValue(int) returns the
 * first declared match: a Phone_ constant for 0 to 4, Pad_MyNotice for 5, and null otherwise.
 */
package net.quatenex.netstudy.base.nav;

public enum TabIndexEnum {
	// 移动端tab
	Phone_Famous(0), Phone_Exer(1), Phone_Taketopic(2), Phone_Find(3), Phone_MyCenter(4), 
	//PAD端tab
	Pad_MyCourse(0), Pad_CourseCenter(1), Pad_MyExer(2), Pad_MyApp(3), Pad_MyCenter(4), Pad_MyNotice(5);

	private int value;

	private TabIndexEnum(int v) {
		this.value = v;
	}

	public int getValue() {
		return this.value;
	}

	public static TabIndexEnum getValue(int value) {
		for (TabIndexEnum type : TabIndexEnum.values()) {
			if (value == type.getValue()) {
				return type;
			}
		}
		return null;
	}
}
