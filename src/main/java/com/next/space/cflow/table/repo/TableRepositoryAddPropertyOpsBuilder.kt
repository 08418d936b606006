package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.currentTableView
import android.project.com.editor_provider.model.getServerTable
import android.project.com.editor_provider.model.serverTable
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.TablePropertyDTO
import com.next.space.block.model.table.ViewType
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.toOpListResult
import com.next.space.cflow.editor.utils.toMutableListOrCast
import com.next.space.cflow.table.model.TablePropertyAndSchema
import com.next.space.cflow.table.repo.TableRepository.getAllTableBlocksViewsInDb
import com.next.space.cflow.table.ui.base.getCurrentPropertyFieldName
import com.next.space.cflow.table.ui.base.getCurrentPropertyList
import com.next.space.cflow.table.ui.base.getPropertyDefaultVisible
import com.zenrorel.speed.collections.toMutableListOrCast
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

/**
 * 添加表属性的操作函数
 */
internal class TableRepositoryAddPropertyOpsBuilder(
    private val tableUuid: String,
    private val newSchema: CollectionSchemaDTO,
    private val schemaUuid: String,
    private val before: String?,
    private val after: String?,
    private val forceVisibility: Boolean?,
    private val fromView: Boolean,
    private val newViewProperty: TablePropertyDTO?,
) : Function<Box<BlockDTO>, OpListResult<TablePropertyAndSchema>> {
    override fun apply(box: Box<BlockDTO>): OpListResult<TablePropertyAndSchema> {
        val opList = arrayListOf<OperationDTO>()
        // Throws if the table blocks are not in the local database; callers must load them first.
        val blocks = TableRepository.getTableBlocksInDb(box, tableUuid)!!
        val tableBlock = blocks.tableBlock
        // Runs before the SET op so the schema written below is the normalized one.
        TableRepository.normalizeRelationPair(
            newSchema, tableBlock, schemaUuid
        )

        opList.add(
            OperationDTO(
                id = tableBlock.uuid!!,
                table = tableBlock.serverTable,
                path = arrayListOf("data", "schema", schemaUuid),
                command = Command.SET,
                args = newSchema
            )
        )
        // Table-level column entry: visible unless forceVisibility says otherwise, unlike per-view
        // entries which fall back to the view default.
        val newTableProperty = TablePropertyDTO().apply {
            this.property = schemaUuid
            this.width = TableRepository.DEFAULT_COLUMN_WIDTH.toFloat()
            visible = forceVisibility ?: true
        }
        val tableProperties =
            TableRepository.insertPropertyToList(tableBlock.data?.collectionPageProperties.toMutableListOrCast(), newTableProperty, before, after)
        opList.add(
            OperationDTO(
                id = tableBlock.uuid!!,
                table = tableBlock.serverTable,
                path = arrayListOf("data", "collectionPageProperties"),
                command = Command.SET,
                args = tableProperties
            )
        )

        val currentTableView = tableBlock.currentTableView
        // Every view of the table gets the new column, not just the current one.
        for (view in box.getAllTableBlocksViewsInDb(blocks)) {
            val isCurrentView = view.uuid == currentTableView
            // Only the current view, and only when the call came from a view, may use the
            // caller-supplied property object; note it is mutated to carry schemaUuid.
            val property = if (fromView && isCurrentView) {
                if (newViewProperty != null) {
                    newViewProperty.property = schemaUuid
                    newViewProperty
                } else {
                    TablePropertyDTO().apply {
                        this.property = schemaUuid
                        // ID_NUMBER columns get a narrow 50f width; everything else uses the
                        // default width.
                        this.width = if (newSchema.type === CollectionSchemaType.ID_NUMBER) 50f else TableRepository.DEFAULT_COLUMN_WIDTH.toFloat()
                        this.visible = forceVisibility ?: view.getPropertyDefaultVisible(blocks.currentBlock)
                    }
                }
            } else {
                TablePropertyDTO().apply {
                    this.property = schemaUuid
                    this.width = if (newSchema.type === CollectionSchemaType.ID_NUMBER) 50f else TableRepository.DEFAULT_COLUMN_WIDTH.toFloat()
                    this.visible = forceVisibility ?: view.getPropertyDefaultVisible(blocks.currentBlock)
                }
            }

            val fieldName = view.getCurrentPropertyFieldName()
            // Views with no property field name receive no view ops at all, including the timeline
            // list.
            if (fieldName != null) {
                var viewProperties = when (newSchema.type) {
                    CollectionSchemaType.ID_NUMBER -> {
                        /**
                         * 插入到最前面
                         */
                        val viewPropertyList = view.getCurrentPropertyList().toMutableListOrCast()
                        val firstProperty = viewPropertyList.firstOrNull()
                        // Inserting before the current first entry puts the ID column at the
                        // front, ignoring before and after; on an empty list firstProperty is
                        // null.
                        TableRepository.insertPropertyToList(viewPropertyList, property, firstProperty?.property, null)
                    }

                    else -> {
                        // before and after refer to the current view's ordering, so other views
                        // just take the default insertion position.
                        if (isCurrentView) {
                            TableRepository.insertPropertyToList(view.getCurrentPropertyList().toMutableListOrCast(), property, before, after)
                        } else {
                            TableRepository.insertPropertyToList(view.getCurrentPropertyList().toMutableListOrCast(), property)
                        }

                    }
                }
                opList.addAll(
                    TableRepository.createViewFormatMultiFieldsOperations(
                        view, fieldName to viewProperties
                    )
                )
                // Timeline views keep a second property list that also needs the column,
                // positioned by before and after regardless of type.
                if (view.type === ViewType.TIME_LINE) {
                    viewProperties = TableRepository.insertPropertyToList(
                        view.format?.timelineTableProperties.toMutableListOrCast(),
                        property, before, after
                    )
                    opList.addAll(
                        TableRepository.createViewFormatMultiFieldsOperations(
                            view, "timelineTableProperties" to viewProperties
                        )
                    )
                }
            }

        }

        val newTableProperty1 = TablePropertyAndSchema(newTableProperty, newSchema)
        return opList.toOpListResult(
            newTableProperty1
        )
    }
}
