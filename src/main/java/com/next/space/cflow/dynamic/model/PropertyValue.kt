/*
 * Describes one property value by its key, schema type, name and content as a list of segments.
 */
package com.next.space.cflow.dynamic.model

import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.table.CollectionSchemaType

class PropertyValue {
    var propertyKey: String? = null
    var propertyType: CollectionSchemaType? = null
    var propertyName: String? = null
    var propertyValue: List<SegmentDTO>? = null
}
