/*
 * Points to one schema entry by table and property id, with its definition.
 */
package com.next.space.cflow.table.calculate

import com.next.space.block.model.table.CollectionSchemaDTO

data class SchemaLocation(
        val tableId: String,
        val propId: String,
        val prop: CollectionSchemaDTO,
) {
}
