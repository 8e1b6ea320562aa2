// Stand-in for the Android-PickerView library's OnItemSelectedListener: told which item a WheelView settled on.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
