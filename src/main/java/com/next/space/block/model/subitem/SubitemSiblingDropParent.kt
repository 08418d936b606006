/*
 * Holds a validity flag with an optional parent id that defaults to null.
 */
package com.next.space.block.model.subitem

data class SubitemSiblingDropParent(
    val valid: Boolean,
    val parentId: String? = null
)
