package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.serverTable
import com.next.space.block.model.table.TablePropertyDTO
import android.project.com.editor_provider.model.getServerTable
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.DataFormatDTO
import com.next.space.block.model.OpenSubItem
import com.next.space.block.model.subitem.buildSubitemViewCleanupPlan
import com.next.space.block.model.table.ViewType
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.table.repo.TableRepository.getAllTableBlocksViewsInDb
import com.next.space.cflow.table.ui.base.getCurrentPropertyFieldName
import com.next.space.cflow.table.ui.base.getCurrentPropertyList
import io.objectbox.Box
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Removes the given property ids from the table and its views and resets the subitem setting, in a
 * single transaction.
 */
internal class TableRepositoryDisableSubitemsSubmitter(
    private val tableUuid: String,
    private val targetIds: LinkedHashSet<String>
) : Function<Box<BlockDTO>, ObservableSource<out Boolean>> {
    override fun apply(box: Box<BlockDTO>): ObservableSource<out Boolean> {
        // Throws when the table is not in the local box.
        val tableBlocks = TableRepository.getTableBlocksInDb(box, tableUuid)!!
        val tableBlock = tableBlocks.tableBlock
        val ops = ArrayList<OperationDTO>()

        val oldSchema = tableBlock.data?.schema ?: emptyMap()
        val newSchema = LinkedHashMap(oldSchema)
        targetIds.forEach { newSchema.remove(it) }
        // Schema SET is skipped when none of the target ids were present.
        if (newSchema != oldSchema) {
            ops.add(
                OperationDTO(
                    id = tableBlock.uuid ?: "",
                    table = tableBlock.serverTable,
                    path = arrayListOf("data", "schema"),
                    command = Command.SET,
                    args = newSchema
                )
            )
        }

        // UPDATE with a fresh OpenSubItem turns subitems off; it is always sent, even when no
        // property was removed.
        ops.add(
            OperationDTO(
                id = tableBlock.uuid ?: "",
                table = tableBlock.serverTable,
                path = arrayListOf("data", "format"),
                command = Command.UPDATE,
                args = DataFormatDTO().apply { openSubItem = OpenSubItem() }
            )
        )

        val oldTableProps = tableBlock.data?.collectionPageProperties ?: emptyList()
        val newTableProps = oldTableProps.filterNot { it.property in targetIds }
        // Compares against the original list so an unchanged list sends no operation.
        if (newTableProps != (tableBlock.data?.collectionPageProperties ?: emptyList<TablePropertyDTO>())) {
            ops.add(
                OperationDTO(
                    id = tableBlock.uuid ?: "",
                    table = tableBlock.serverTable,
                    path = arrayListOf("data", "collectionPageProperties"),
                    command = Command.SET,
                    args = newTableProps
                )
            )
        }

        box.getAllTableBlocksViewsInDb(tableBlocks).forEach { viewDTO ->
            val cleanupPlan = buildSubitemViewCleanupPlan(
                viewDTO.getCurrentPropertyFieldName(),
                viewDTO.getCurrentPropertyList(),
                viewDTO.format,
                targetIds,
                viewDTO.type == ViewType.TIME_LINE,
                viewDTO.type == ViewType.FORM
            )
            // Views whose plan has no updates add no operations.
            if (!cleanupPlan.isEmpty) {
                ops.addAll(
                    TableRepository.createViewFormatMultiFieldsOperations(
                        viewDTO,
                        *cleanupPlan.updates.toTypedArray()
                    )
                )
            }
        }

        return BlockRepository.submitAsTrans(ops, tableBlock.spaceId ?: "")
    }
}
