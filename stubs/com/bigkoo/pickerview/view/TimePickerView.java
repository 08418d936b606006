// Stand-in for Android-PickerView (com.bigkoo.pickerview.view.TimePickerView): wheels for the
// chosen fields of a date (year, month, day, hours, minutes, seconds) within the allowed range;
// on confirm it hands the chosen date to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS_ZH = {"年", "月", "日", "时", "分", "秒"};

    private final Calendar current;
    private final Calendar start;
    private final Calendar end;
    private final WheelView[] wheels = new WheelView[6];
    private final int[] minValues = new int[6];

    public TimePickerView(PickerOptions options) {
        super(options.context, options);
        current = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        start = options.startDate;
        end = options.endDate;
        if (start != null && current.before(start)) current.setTimeInMillis(start.getTimeInMillis());
        if (end != null && current.after(end)) current.setTimeInMillis(end.getTimeInMillis());
        initViews();
        for (int i = 0; i < 6; i++) {
            if (options.type.length > i && options.type[i]) {
                final int column = i;
                wheels[i] = newWheel();
                wheels[i].setOnItemSelectedListener(index -> onWheel(column, index));
            }
        }
        refreshWheels();
    }

    private int fieldValue(int column) {
        int v = current.get(FIELDS[column]);
        return column == 1 ? v + 1 : v;
    }

    private void setField(int column, int value) {
        if (column == 2) {
            current.set(Calendar.DAY_OF_MONTH, Math.min(value, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
            return;
        }
        int day = current.get(Calendar.DAY_OF_MONTH);
        current.set(Calendar.DAY_OF_MONTH, 1);
        current.set(FIELDS[column], column == 1 ? value - 1 : value);
        current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    private void onWheel(int column, int index) {
        setField(column, minValues[column] + index);
        if (start != null && current.before(start)) current.setTimeInMillis(start.getTimeInMillis());
        if (end != null && current.after(end)) current.setTimeInMillis(end.getTimeInMillis());
        refreshWheels();
    }

    /** Range of a column given the fields before it, limited by the start and end dates. */
    private int[] range(int column) {
        int min, max;
        switch (column) {
            case 0: min = start != null ? start.get(Calendar.YEAR) : 1900; max = end != null ? end.get(Calendar.YEAR) : 2100; break;
            case 1: min = 1; max = 12; break;
            case 2: min = 1; max = current.getActualMaximum(Calendar.DAY_OF_MONTH); break;
            case 3: min = 0; max = 23; break;
            default: min = 0; max = 59; break;
        }
        if (column > 0) {
            if (start != null && samePrefix(start, column)) min = Math.max(min, valueOf(start, column));
            if (end != null && samePrefix(end, column)) max = Math.min(max, valueOf(end, column));
        }
        return new int[]{min, Math.max(min, max)};
    }

    private boolean samePrefix(Calendar bound, int column) {
        for (int i = 0; i < column; i++) {
            if (valueOf(bound, i) != fieldValue(i)) return false;
        }
        return true;
    }

    private static int valueOf(Calendar c, int column) {
        int v = c.get(FIELDS[column]);
        return column == 1 ? v + 1 : v;
    }

    private void refreshWheels() {
        for (int i = 0; i < 6; i++) {
            if (wheels[i] == null) continue;
            int[] r = range(i);
            minValues[i] = r[0];
            List<String> items = new ArrayList<>();
            String label = isChinese() ? LABELS_ZH[i] : "";
            for (int v = r[0]; v <= r[1]; v++) {
                items.add((i == 0 ? String.valueOf(v) : String.format("%02d", v)) + label);
            }
            int value = Math.max(r[0], Math.min(fieldValue(i), r[1]));
            wheels[i].setItems(items);
            wheels[i].setCurrentItem(value - r[0]);
        }
    }

    @Override
    protected void returnData(View clicked) {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(current.getTime(), clicked);
        }
    }
}
