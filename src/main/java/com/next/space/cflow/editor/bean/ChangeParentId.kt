/*
 * Records moving an item between parents, with optional after and before neighbours.
 */
package com.next.space.cflow.editor.bean

data class ChangeParentId(
    val uuid: String,
    val oldParentId: String,
    val newParentId: String,
    val afterId: String? = null,
    val beforeId: String? = null
) : IChange
