/*
 * Carries optional parent and child ID lists for one record; null means not given.
 */
package com.next.space.block.model.subitem

data class SubitemRelationPatch(
    val recordId: String,
    val parentIds: List<String>? = null,
    val childrenIds: List<String>? = null
)
