/*
 * Feeds a wheel with evenly spaced integers from minValue up to maxValue. Each is shown with the
 * unit label appended, unless hasZero(true) switches the display to bare integers.
 */
package net.quatenex.netstudy.base.util.business.exer;

import com.contrarywind.adapter.WheelAdapter;

public class TimeWheelAdapter implements WheelAdapter {

    private int minValue;

    private int maxValue;

    private int spacing;

    private String label;

    private Boolean haszero = false;

    public TimeWheelAdapter(int minValue, int maxValue, int spacing, String label) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.spacing = spacing;
        this.label = label;
    }

    public void hasZero(Boolean haszero) {
        this.haszero = haszero;
    }

    @Override
    public Object getItem(int i) {
        if(haszero) {
            return (i >= 0 && i < this.getItemsCount())?minValue + i * spacing :0;
            }
        // An out-of-range index shows a zero with the label instead of failing.
        return (i >= 0 && i < this.getItemsCount())?minValue + i * spacing + label:"0"+label;
    }

    public  int getItemValue(int i) {
        return (i >= 0 && i < this.getItemsCount())?minValue + i * spacing:0;
    }

    @Override
    public int getItemsCount() {
        // Spacing must be nonzero; a range that is not a multiple of it drops the remainder, so 0
        // to 7 in steps of 5 yields only 0 and 5.
        return ((maxValue - minValue) / spacing) +1;
    }

    @Override
    public int indexOf(Object o) {
        try {
            // Reverses the labelled form: "15分" with minimum 0 and step 5 gives index 3, while a
            // non-string or unparsable text gives -1.
            return (Integer.parseInt(((String)o).replace(label, "")) - minValue)/spacing;
        }catch (Exception e) {
            return -1;
        }
    }
}
