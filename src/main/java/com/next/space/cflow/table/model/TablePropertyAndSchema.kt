/*
 * Pairs a table property with its column schema so both travel together.
 */
package com.next.space.cflow.table.model

import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.TablePropertyDTO

data class TablePropertyAndSchema(
    val propertyDTO: TablePropertyDTO,
    val schemaDTO: CollectionSchemaDTO
)
