package com.next.space.cflow.user.ui.fragment

import com.zenrorel.utils.DateUtils
import java.util.Date
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class UserAuthByStudentStartTimeDelegate(
    initialValue: Date?,
    private val student: UserAuthByStudent
): ObservableProperty<Date?>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: Date?, newValue: Date?) {
        val old = oldValue
        val new = newValue
        // The start date is shown through student.time_format from its epoch milliseconds;
        // assigning null clears the label so no old date remains.
        if (new != null) {
            student.binding.studyStartTv.text = DateUtils.format(student.time_format, new.time)
        } else {
            student.binding.studyStartTv.text = ""
        }
    }
}
