// Stand-in for the Android-PickerView library's TimePickerView: wheels for year, month, day, hour, minute and second that return the picked date.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    /**
     * Fixed in this stub; the library takes the year range from the builder and falls back to
     * these same years.
     */
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    /** Year, month, day, hour, minute, second wheels; null where the type hides one. */
    private final WheelView[] mWheels = new WheelView[6];
    private final NumberAdapter[] mAdapters = new NumberAdapter[6];
    private final Calendar mInitial;

    public TimePickerView(PickerOptions options) {
        super(options);
        mInitial = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        int[] min = {START_YEAR, 1, 1, 0, 0, 0};
        int[] max = {END_YEAR, 12, daysOf(mInitial.get(Calendar.YEAR), mInitial.get(Calendar.MONTH) + 1), 23, 59, 59};
        for (int i = 0; i < 6; i++) {
            if (options.type != null && i < options.type.length && options.type[i]) {
                String label = options.labels != null && i < options.labels.length ? options.labels[i] : null;
                mWheels[i] = addWheel(label, options.cyclic);
                mAdapters[i] = new NumberAdapter(min[i], max[i]);
                mWheels[i].setAdapter(mAdapters[i]);
            }
        }
        setDate(mInitial);
        OnItemSelectedListener dayFixer = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        };
        if (mWheels[0] != null) {
            mWheels[0].setOnItemSelectedListener(dayFixer);
        }
        if (mWheels[1] != null) {
            mWheels[1].setOnItemSelectedListener(dayFixer);
        }
    }

    private static int daysOf(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private void setDate(Calendar date) {
        int[] values = {date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH),
                date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), date.get(Calendar.SECOND)};
        for (int i = 0; i < 6; i++) {
            if (mWheels[i] != null) {
                mWheels[i].setCurrentItem(mAdapters[i].indexOf(values[i]));
            }
        }
    }

    /** The value a wheel shows, or the initial date's value where the wheel is hidden. */
    private int valueOf(int wheel, int calendarField, int offset) {
        if (mWheels[wheel] == null) {
            return mInitial.get(calendarField) + offset;
        }
        return mAdapters[wheel].getItem(mWheels[wheel].getCurrentItem());
    }

    /** Keeps the day wheel to the length of the picked month. */
    private void updateDays() {
        if (mWheels[2] == null) {
            return;
        }
        int days = daysOf(valueOf(0, Calendar.YEAR, 0), valueOf(1, Calendar.MONTH, 1));
        int day = Math.min(valueOf(2, Calendar.DAY_OF_MONTH, 0), days);
        mAdapters[2] = new NumberAdapter(1, days);
        mWheels[2].setAdapter(mAdapters[2]);
        mWheels[2].setCurrentItem(day - 1);
    }

    @Override
    protected void returnData(View v) {
        if (mPickerOptions.timeSelectListener == null) {
            return;
        }
        Calendar picked = Calendar.getInstance();
        picked.clear();
        int year = valueOf(0, Calendar.YEAR, 0);
        int month = valueOf(1, Calendar.MONTH, 1);
        int day = Math.min(valueOf(2, Calendar.DAY_OF_MONTH, 0), daysOf(year, month));
        picked.set(year, month - 1, day, valueOf(3, Calendar.HOUR_OF_DAY, 0), valueOf(4, Calendar.MINUTE, 0), valueOf(5, Calendar.SECOND, 0));
        mPickerOptions.timeSelectListener.onTimeSelect(picked.getTime(), v);
    }

    /** The whole numbers from min to max. */
    private static class NumberAdapter implements WheelAdapter<Integer> {
        private final int min;
        private final int max;

        NumberAdapter(int min, int max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public int getItemsCount() {
            return max - min + 1;
        }

        @Override
        public Integer getItem(int index) {
            return min + Math.max(0, Math.min(index, max - min));
        }

        @Override
        public int indexOf(Integer o) {
            return Math.max(0, Math.min(o - min, max - min));
        }
    }
}
