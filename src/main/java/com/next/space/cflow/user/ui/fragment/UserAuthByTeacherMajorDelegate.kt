package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.user.auth.MajorDTO
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * Property delegate for the selected major; each assignment mirrors the major's name into the
 * major label.
 */
class UserAuthByTeacherMajorDelegate(defaultValue: MajorDTO?, private val teacher: UserAuthByTeacher) :
    ObservableProperty<MajorDTO?>(defaultValue) {
    override fun afterChange(property: KProperty<*>, oldValue: MajorDTO?, newValue: MajorDTO?) {
        // Null major or missing name shows empty text.
        teacher.binding.majorTv.text = newValue?.name?: ""
    }
}
