/*
 * Holds a table's subitem config, relation graph and ordered rows, and builds the row lookups once
 * when it is constructed.
 */
package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.subitem.ResolvedSubitemConfig
import com.next.space.block.model.subitem.SubitemGraph

data class SubitemRelationEditContext(
    val config: ResolvedSubitemConfig,
    val graph: SubitemGraph,
    val orderedRows: List<BlockDTO>,
    val configuredPropertyIds: Set<String>,
) {
    /**
     * Rows without a uuid share the empty key, and when an id repeats the last row wins.
     */
    val rowsById: Map<String, BlockDTO> = orderedRows.associateBy { it.uuid ?: "" }
    val validRecordIds: List<String> = orderedRows.mapNotNull { it.uuid?.takeIf(String::isNotBlank) }
}
