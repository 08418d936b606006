package com.next.space.cflow.table.ui.dialog

import com.next.space.block.model.table.CollectionFilterDTO
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext

fun CollectionFilterDTO.Mode?.getDisplayName(): String {
    return when (this) {
        // A null mode is shown the same as ANY, so an unset mode displays as the default.
        CollectionFilterDTO.Mode.ANY, null -> applicationContext.getString(R.string.formlogicdialog_kt_str_13)
        CollectionFilterDTO.Mode.EVERY -> applicationContext.getString(R.string.editor_custom_template_all)
        CollectionFilterDTO.Mode.NONE -> applicationContext.getString(R.string.none)
    }
}
