package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.user.auth.SchoolDTO
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class UserAuthByStudentSchoolDelegate(
    initialValue: SchoolDTO?,
    private val student: UserAuthByStudent
): ObservableProperty<SchoolDTO?>(initialValue) {
    override fun afterChange(
        property: KProperty<*>,
        oldValue: SchoolDTO?,
        newValue: SchoolDTO?
    ) {
        val new = newValue
        val old = oldValue
        // Runs after every assignment, so the school label follows the property; a null school
        // blanks the label instead of keeping stale text.
        student.binding.schoolNameTv.text = new?.name ?: ""
    }
}
