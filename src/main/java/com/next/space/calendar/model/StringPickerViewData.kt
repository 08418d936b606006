package com.next.space.calendar.model

import com.contrarywind.interfaces.IPickerViewData

/** An option of the options picker that shows its text. */
class StringPickerViewData(val text: String) : IPickerViewData {
    override fun getPickerViewText(): String = text
}
