/*
 * Pairs a filter group with a flag telling whether it changed.
 */
package com.next.space.block.model.subitem

import com.next.space.block.model.table.CollectionFilterGroupDTO

internal data class FilterCleanup(
    val filter: CollectionFilterGroupDTO,
    val changed: Boolean,
)
