package com.next.space.cflow.user.ui.fragment

import android.view.View
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.next.space.block.model.user.auth.MajorDTO
import com.next.space.calendar.model.StringPickerViewData

class UserAuthByStudentMajorSelectListener internal constructor(
    private val student: UserAuthByStudent,
    private val associateBy: Map<String, MajorDTO>,
    private val menus: List<StringPickerViewData>
): OnOptionsSelectListener {
    override fun onOptionsSelect(
        options1: Int,
        options2: Int,
        options3: Int,
        v: View?
    ) {
        // options1 indexes menus, and that item's display text is the key into associateBy; text
        // with no match sets major to null.
        this.student.major = associateBy[menus[options1].pickerViewText]
    }
}
