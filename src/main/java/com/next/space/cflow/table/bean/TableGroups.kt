/*
 * Holds the rows of one collection view split by its group-by setting, keyed by group in groupMap,
 * along with the schema, resolved schema type and group value calculator used to build them.
 */
package com.next.space.cflow.table.bean

import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.CollectionViewGroupBy
import com.next.space.cflow.table.repo.CollectionViewGroupHandler
import com.next.space.cflow.table.ui.base.isGroupEditable

/**
 * 完整的数据集合的Group Bean
 * 内部可能是分组的，也可能是不分组的
 */
data class TableGroups(
    val groupBy: CollectionViewGroupBy,
    val schema: CollectionSchemaDTO,
    val realType: CollectionSchemaType,
    val groupValueCal: CollectionViewGroupHandler.GroupValueCal,
    val groupMap: Map<String, TableGroup>,
) {

    /**
     * Computed once when the object is built; because it is declared in the body, it is left out
     * of the generated equals, hashCode and copy.
     */
    val isEditable = realType.isGroupEditable(groupBy.groupLevel)
}

/**
 * True for a null receiver or for a group map with no entries.
 */
fun TableGroups?.isEmpty() = this == null || groupMap == null || groupMap.isEmpty()
