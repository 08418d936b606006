// Stand-in for Android-PickerView (com.bigkoo.pickerview.listener.OnOptionsSelectListener): gets
// the indices chosen in an options picker (one for each column) when the user confirms it.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
