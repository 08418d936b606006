package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.getServerTable
import android.project.com.editor_provider.model.serverTable
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.subitem.closePlanWhenDeleting
import com.next.space.block.model.table.CollectionFilterDTO
import com.next.space.block.model.table.ViewType
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.SaveDTO
import com.next.space.block.request.TransactionDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.utils.toMutableListOrCast
import com.next.space.cflow.table.common.isValidRuleFor
import com.next.space.cflow.table.repo.TableRepository.getAllTableBlocksViewsInDb
import com.next.space.cflow.table.ui.base.getCurrentPropertyFieldName
import com.next.space.cflow.table.ui.base.getCurrentPropertyList
import com.zenrorel.speed.collections.toMutableListOrCast
import io.objectbox.Box
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Builds and queues one transaction that removes a property from the table schema, page properties
 * and every view that refers to it; emits the queue result.
 */
internal class TableRepositoryPropertyDeletionQueuer(
    private val tableUuid: String,
    private val tablePropertyId: String
) : Function<Box<BlockDTO>, ObservableSource<out Boolean>> {
    override fun apply(box: Box<BlockDTO>): ObservableSource<out Boolean> {
        val data = ArrayList<OperationDTO>()
        // Throws if the table blocks are not in the local box, so callers must only apply this to
        // a table that is already stored.
        val tableBlocks = TableRepository.getTableBlocksInDb(box, tableUuid)!!

        val tableBlock = tableBlocks.tableBlock
        val openSubItem = tableBlock
            .data
            ?.format
            ?.openSubItem

        // If the property is used by subitems, disable the subitems instead of deleting it here
        val closePlan = openSubItem.closePlanWhenDeleting(tablePropertyId)
        // When subitems depend on the property, the whole subitem set is disabled instead and no
        // schema edit is queued here.
        if (closePlan != null) {
            return TableRepository.disableSubitems(tableUuid, closePlan.propertyIds)
        }

        // Copies into a LinkedHashMap so the remaining properties keep their order and the stored
        // schema map is not changed in place.
        val newSchema = LinkedHashMap(tableBlock.data?.schema ?: emptyMap())
            .also { it.remove(tablePropertyId) }
        // Uses SET on the whole schema map, so the server receives the full remaining schema, not
        // a single deletion.
        data.add(
            OperationDTO(
                id = tableBlock.uuid!!,
                table = tableBlock.serverTable,
                path = arrayListOf("data", "schema"),
                command = Command.SET,
                args = newSchema,
            )
        )

        val newCollectionPageProperties =
            tableBlock
                .data
                ?.collectionPageProperties
                .toMutableListOrCast()
                .also { it.removeAll { property -> property.property == tablePropertyId } }
        data.add(
            OperationDTO(
                id = tableBlock.uuid!!,
                table = tableBlock.serverTable,
                path = arrayListOf("data", "collectionPageProperties"),
                command = Command.SET,
                args = newCollectionPageProperties,
            )
        )

        val getAllTableBlocksViewsInDb = box.getAllTableBlocksViewsInDb(tableBlocks)

        // Views with no current property field name are skipped entirely, including their sorters,
        // filters, timeline and form logic.
        getAllTableBlocksViewsInDb.forEach { viewDTO ->
            val keyName = viewDTO.getCurrentPropertyFieldName() ?: return@forEach
            val originList = viewDTO.getCurrentPropertyList()
                .toMutableListOrCast()

            originList.removeAll { it.property == tablePropertyId }
            // Always written, even when the property was absent from the list.
            data.addAll(TableRepository.createViewFormatMultiFieldsOperations(viewDTO, keyName to originList))

            val formatSorters = viewDTO.format
                ?.sorters
                .toMutableListOrCast()
            // Sorters are only rewritten when at least one entry was removed, which avoids a
            // needless operation.
            if (formatSorters.removeAll { it.property == tablePropertyId }) {

                data.addAll(
                    TableRepository.createViewFormatMultiFieldsOperations(
                        viewDTO,
                        "sorters" to formatSorters
                    )
                )
            }

            val formatFilter = viewDTO.format
                ?.filter
                ?.filters
                .toMutableListOrCast()
            // The filter is sent with its top-level conditions on the property taken out, only
            // when one was.
            if (formatFilter.removeAll { it is CollectionFilterDTO && it.property == tablePropertyId }) {
                data.addAll(
                    TableRepository.createViewFormatMultiFieldsOperations(
                        viewDTO,
                        "filter" to viewDTO.format?.filter!!.apply { filters = formatFilter }
                    )
                )
            }

            // Timeline views keep a separate property list, which is cleared of the property as
            // well.
            if (viewDTO.type == ViewType.TIME_LINE) {
                val timelineProperties = viewDTO.format?.timelineTableProperties.toMutableListOrCast()
                timelineProperties.removeAll { it.property == tablePropertyId }
                data.addAll(
                    TableRepository.createViewFormatMultiFieldsOperations(
                        viewDTO,
                        "timelineTableProperties" to timelineProperties
                    )
                )
            }

            // For forms, logic rules are kept only when they are valid against the properties left
            // after this deletion.
            if (viewDTO.type == ViewType.FORM) {
                val newProps = viewDTO.getCurrentPropertyList()
                    .filter { it.property != tablePropertyId }

                val newLogic = viewDTO.format
                    ?.formLogic
                    ?.filter(isValidRuleFor(newProps.mapNotNull { proper -> proper.property }))
                // A null here means the form has no logic, so nothing is sent.
                if (newLogic != null) {
                    data.addAll(
                        TableRepository.createViewFormatMultiFieldsOperations(
                            viewDTO,
                            "formLogic" to newLogic
                        )
                    )
                }
            }
        }

        // All operations go out in one transaction, so the schema and view changes are applied
        // together; an empty space id is sent when the block has none.
        return BlockRepository.addTaskQueue(
            SaveDTO(
                arrayListOf(
                    TransactionDTO(
                        spaceId = tableBlock.spaceId ?: "",
                        operations = data
                    )
                )
            ),
            true
        )
    }
}
