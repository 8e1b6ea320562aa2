// Stand-in for the Android-PickerView library's OptionsPickerView: a wheel of options that returns the picked position.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final WheelView mWheel1;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        mWheel1 = addWheel(null, options.cyclic1);
    }

    /** The options of the first wheel; the builder's selected position is applied to them. */
    public void setPicker(final List<T> optionsItems) {
        mWheel1.setAdapter(new WheelAdapter<T>() {
            @Override
            public int getItemsCount() {
                return optionsItems == null ? 0 : optionsItems.size();
            }

            @Override
            public T getItem(int index) {
                return index >= 0 && index < getItemsCount() ? optionsItems.get(index) : null;
            }

            @Override
            public int indexOf(T o) {
                return optionsItems == null ? -1 : optionsItems.indexOf(o);
            }
        });
        mWheel1.setCurrentItem(mPickerOptions.option1);
    }

    @Override
    protected void returnData(View v) {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(mWheel1.getCurrentItem(), 0, 0, v);
        }
    }
}
