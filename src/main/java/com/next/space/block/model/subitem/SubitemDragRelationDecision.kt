/*
 * Says whether to write a parent; newParentId defaults to null.
 */
package com.next.space.block.model.subitem

data class SubitemDragRelationDecision(
    val shouldWriteParent: Boolean,
    val newParentId: String? = null,
)
