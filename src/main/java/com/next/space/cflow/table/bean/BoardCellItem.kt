/*
 * Gives board cells their own type and adds nothing to the base cell item, so the base is-based
 * equality still lets them equal base items.
 */
package com.next.space.cflow.table.bean

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.table.CollectionSchemaDTO

class BoardCellItem(
    rowBlock: BlockDTO,
    propertyId: String,
    schema: CollectionSchemaDTO,
    content: List<SegmentDTO>?
) : BaseCollectionViewCellItem(rowBlock, propertyId, schema, content)
