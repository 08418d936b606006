// Stand-in for Android-PickerView (com.bigkoo.pickerview.view.OptionsPickerView): a wheel of
// options (their IPickerViewData text, or toString()); on confirm it hands the chosen index to the
// OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final WheelView wheel;

    public OptionsPickerView(PickerOptions options) {
        super(options.context, options);
        initViews();
        wheel = newWheel();
    }

    public void setPicker(List<T> options) {
        List<String> items = new ArrayList<>();
        if (options != null) {
            for (T item : options) {
                items.add(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
            }
        }
        wheel.setItems(items);
        wheel.setCurrentItem(0);
    }

    @Override
    protected void returnData(View clicked) {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(wheel.getCurrentItem(), 0, 0, clicked);
        }
    }
}
