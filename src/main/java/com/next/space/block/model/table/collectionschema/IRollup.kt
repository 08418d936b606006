/*
 * Extends the schema base with rollup settings: a relation property, a target property and its
 * type, and an aggregation.
 */
package com.next.space.block.model.table.collectionschema

import com.next.space.block.model.table.AggregationAction
import com.next.space.block.model.table.CollectionSchemaType

interface IRollup : IBase {
    var relationProperty: String?

    var targetProperty: String?

    var aggregation: AggregationAction?

    var targetPropertyType: CollectionSchemaType?
}
