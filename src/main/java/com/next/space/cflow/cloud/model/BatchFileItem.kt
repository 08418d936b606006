/*
 * Holds the nullable fields of one entry: id, parent id, block type, title and ossName.
 */
package com.next.space.cflow.cloud.model

import com.next.space.block.model.BlockType

class BatchFileItem(
    val id: String?,
    val parentId: String?,
    val type: BlockType?,
    val title: String?,
    val ossName: String?,
) {
}
