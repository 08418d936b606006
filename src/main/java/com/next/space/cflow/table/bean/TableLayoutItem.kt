/*
 * A cell item for a table layout, built from a row block, a property id, its schema and its
 * content segments.
 */
package com.next.space.cflow.table.bean

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.table.CollectionSchemaDTO

/**
 * Adds no members and passes every argument straight to the base cell item.
 */
class TableLayoutItem(rowBlock:BlockDTO,
                      propertyId:String,
                      schema:CollectionSchemaDTO,
                      content:List<SegmentDTO>) : BaseCollectionViewCellItem(rowBlock, propertyId, schema,content) {


}
