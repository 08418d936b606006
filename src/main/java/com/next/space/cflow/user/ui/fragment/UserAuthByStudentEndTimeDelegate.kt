package com.next.space.cflow.user.ui.fragment

import com.zenrorel.utils.DateUtils
import java.util.Date
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class UserAuthByStudentEndTimeDelegate(
    initialValue: Date?,
    private val student: UserAuthByStudent
): ObservableProperty<Date?>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: Date?, newValue: Date?) {
        val old = oldValue
        val new = newValue
        // The end date is shown through student.time_format from its epoch milliseconds; assigning
        // null clears the label so no old date remains.
        if (new != null) {
            student.binding.studyEndTv.text = DateUtils.format(student.time_format, new.time)
        } else {
            student.binding.studyEndTv.text = ""
        }
    }
}
