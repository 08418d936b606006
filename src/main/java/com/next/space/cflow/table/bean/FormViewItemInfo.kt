/*
 * Immutable value for one form-view field: its property id, schema, form settings, and whether and
 * which serial number to show.
 */
package com.next.space.cflow.table.bean

import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionViewFormProperties

data class FormViewItemInfo(
    val propertyId: String,
    val schema: CollectionSchemaDTO,
    val formProperty: CollectionViewFormProperties,
    val enableSerialNumber: Boolean,
    val serialNumber: Int,
)
