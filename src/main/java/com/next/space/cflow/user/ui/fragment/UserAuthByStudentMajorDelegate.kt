package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.user.auth.MajorDTO
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class UserAuthByStudentMajorDelegate(
    initialValue: MajorDTO?,
    private val student: UserAuthByStudent
): ObservableProperty<MajorDTO?>(initialValue) {
    override fun afterChange(
        property: KProperty<*>,
        oldValue: MajorDTO?,
        newValue: MajorDTO?
    ) {
        val old = oldValue
        val new = newValue
        // Runs after every assignment, so the major label follows the property; a null major
        // blanks the label instead of keeping stale text.
        student.binding.majorTv.text = new?.name ?: ""
    }
}
