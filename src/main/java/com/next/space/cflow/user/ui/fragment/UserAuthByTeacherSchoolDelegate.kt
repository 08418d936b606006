package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.user.auth.SchoolDTO
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * Property delegate for the selected school; every assignment, including the same value again,
 * rewrites the school name label.
 */
class UserAuthByTeacherSchoolDelegate(defaultValue: SchoolDTO?, private val teacher: UserAuthByTeacher) :
    ObservableProperty<SchoolDTO?>(defaultValue) {
    override fun afterChange(
        property: KProperty<*>,
        oldValue: SchoolDTO?,
        newValue: SchoolDTO?
    ) {
        // A null school or a school without a name clears the label.
        teacher.binding.schoolNameTv.text = newValue?.name?: ""
    }
}
