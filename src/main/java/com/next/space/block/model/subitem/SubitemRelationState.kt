/*
 * Holds parent ID lists and child ID lists, each keyed by record ID.
 */
package com.next.space.block.model.subitem

data class SubitemRelationState(
    val parentIdsByRecord: Map<String, List<String>>,
    val childrenIdsByRecord: Map<String, List<String>>
)
