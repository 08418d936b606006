/*
 * Row kinds for a selection list: plain properties, a divider, and an End property.
 */
package com.next.space.cflow.table.ui.dialog

import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext

sealed class SelectionItem private constructor() {
    open class Property(
        val index: Int?,
        val id: String?,
        val name: String?,
        val selectable: Boolean
    ) : SelectionItem()

    object Divider : SelectionItem()
    /**
     * End has a null index, a fixed id, and a name read from resources when it is constructed.
     */
    class End(selectable: Boolean) : Property(
        index = null,
        id = "00000000-0000-0000-0000-000000000000",
        name = applicationContext.getString(R.string.formlogicdialog_kt_str_4),
        selectable = selectable
    )
}
