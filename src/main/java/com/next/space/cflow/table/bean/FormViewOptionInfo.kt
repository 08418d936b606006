/*
 * Pairs a table property with an option that may be null.
 */
package com.next.space.cflow.table.bean

import com.next.space.block.model.table.OptionDTO

data class FormViewOptionInfo(
    val property: TableProperty,
    val option: OptionDTO?,
)
