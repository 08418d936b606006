// Stand-in for Android-PickerView (com.bigkoo.pickerview.listener.OnTimeSelectListener): gets the
// date chosen in a time picker when the user confirms it.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
