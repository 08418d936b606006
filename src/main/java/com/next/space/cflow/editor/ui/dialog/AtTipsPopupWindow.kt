package com.next.space.cflow.editor.ui.dialog

import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext

/**
 * Member picker configured with false and the multi-person picker label.
 */
fun insertMemberDialog(): SelectMemberDialog = SelectMemberDialog(
    false,
    applicationContext.getString(R.string.dialog_multi_person_picker_text_0),
)
