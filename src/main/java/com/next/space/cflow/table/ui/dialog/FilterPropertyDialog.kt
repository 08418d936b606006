package com.next.space.cflow.table.ui.dialog

import com.next.space.block.model.table.CollectionFilterDTO
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext

/**
 * A null mode displays the same text as ANY.
 */
internal fun CollectionFilterDTO.Mode?.getDisplayName(): String {
    return when (this) {
        CollectionFilterDTO.Mode.ANY, null -> {
            applicationContext.getString(R.string.formlogicdialog_kt_str_13)
        }

        CollectionFilterDTO.Mode.EVERY -> {
            applicationContext.getString(R.string.editor_custom_template_all)
        }

        CollectionFilterDTO.Mode.NONE -> {
            applicationContext.getString(R.string.none)
        }
    }
}
