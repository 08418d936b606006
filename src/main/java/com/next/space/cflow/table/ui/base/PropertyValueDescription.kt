package com.next.space.cflow.table.ui.base

import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType

/**
 * 属性描述
 */
class PropertyValueDescription(
    val type: CollectionSchemaType?,
    val schema: CollectionSchemaDTO?,
    val isList: Boolean
)
