// Stand-in for Android-PickerView's wheel view (com.contrarywind.interfaces.IPickerViewData): an
// option item that gives the text the picker shows for it.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
