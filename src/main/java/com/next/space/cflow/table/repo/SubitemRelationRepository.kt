/*
 * Builds a table's subitem-relation edit context from the root and records that
 * EditorRepository.getDocInfo emits. Each emission is cut down to the table's valid child records
 * in the order the table lists them. The subitem config is then resolved from the root's schema
 * and format, and a parent-to-items graph is built from those rows.
 */
package com.next.space.cflow.table.repo

import com.next.space.block.model.subitem.SubitemDisplayDirection
import com.next.space.block.model.subitem.SubitemGraph
import com.next.space.block.model.subitem.configuredSubitemPropertyIds
import com.next.space.block.model.subitem.isValidSubitemRecord
import com.next.space.block.model.subitem.resolveSubitemConfig
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.kmm_resources.R
import com.zenrorel.application.applicationContext
import io.reactivex.rxjava3.core.Observable

object SubitemRelationRepository {

    fun load(tableId: String): Observable<SubitemRelationEditContext> {
        return EditorRepository.getDocInfo(tableId, "")
            .map { (root, records) ->
                // getDocInfo gives no root only for a table missing from the store; the table is
                // required here.
                val rootRecord = root!!
                val tableRecordId = rootRecord.uuid.orEmpty()
                // Converted to a set so the per-record validity check is a lookup rather than a
                // list scan.
                val containerSet = rootRecord.subNodes.orEmpty().toSet()
                // Drops records with a blank or null id and those failing isValidSubitemRecord for
                // this table and its child set.
                val recordsById = records.mapNotNull { record ->
                    val recordId = record.uuid?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
                    if (!record.isValidSubitemRecord(tableRecordId, containerSet)) return@mapNotNull null
                    recordId to record
                }.toMap()
                // Order comes from subNodes, not from records; child ids whose records were
                // filtered out are skipped silently.
                val orderedRows = rootRecord.subNodes.orEmpty().mapNotNull(recordsById::get)

                val config = resolveSubitemConfig(
                    rootRecord.uuid,
                    rootRecord.data?.format?.openSubItem,
                    rootRecord.data?.schema ?: emptyMap(),
                )
                // Each row id maps to the item ids in its parent property; with no
                // parentPropertyId, or an unset property, the row maps to an empty list.
                val livePropertyItems = orderedRows.associate { row ->
                    row.uuid.orEmpty() to config.parentPropertyId
                        ?.let { row.data?.collectionProperties?.get(it) }
                        .orEmpty()
                        .mapNotNull { it.uuid?.takeIf(String::isNotBlank) }
                }

                // Uses only non-blank row ids, so a row keyed by the empty string above never
                // becomes a graph node.
                val graph = SubitemGraph.create(
                    orderedRows.mapNotNull { it.uuid?.takeIf(String::isNotBlank) },
                    livePropertyItems,
                    SubitemDisplayDirection.CHILDREN,
                )
                SubitemRelationEditContext(
                    config = config,
                    graph = graph,
                    orderedRows = orderedRows,
                    configuredPropertyIds = rootRecord.data?.format?.openSubItem.configuredSubitemPropertyIds(),
                )
            }
    }

    /**
     * Returned rather than thrown, so the caller chooses whether to throw it or emit it as an
     * error.
     */
    fun invalidRelationError(): Throwable = IllegalArgumentException(
        applicationContext.getString(R.string.subitem_relation_invalid),
    )
}
