package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.getServerTable
import android.project.com.editor_provider.model.serverTable
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.DataFormatDTO
import com.next.space.block.model.OpenSubItem
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.TablePropertyDTO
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
 * Turns a table into a v2 sub-item table by pairing two schema properties (parent id and children
 * id), and submits every resulting change as one transaction.
 */
internal class TableRepositoryEnableSubitemsV2Submitter(
    private val tableUuid: String,
    private val collectionParentSchema: CollectionSchemaDTO,
    private val childrenIdUuid: String,
    private val collectionChildrenSchema: CollectionSchemaDTO,
    private val parentIdUuid: String,
) : Function<Box<BlockDTO>, ObservableSource<Boolean>> {

    override fun apply(store: Box<BlockDTO>): ObservableSource<Boolean> {
        // The table must already be in the local store; a missing table throws here instead of
        // emitting an error.
        val tableEgg = TableRepository.getTableBlocksInDb(store = store, tableUuid = tableUuid)!!
        val tableBlock = tableEgg.tableBlock
        // The two schemas point at each other through pairProperty, so each side can find its
        // counterpart. This is set before the schemas are copied into operations.
        collectionParentSchema.pairProperty = childrenIdUuid
        collectionChildrenSchema.pairProperty = parentIdUuid

        val operations = ArrayList<OperationDTO>()
        this.componentCollectionDataSchema(
            tableBlock = tableBlock,
            collectionParentSchema = collectionParentSchema,
            parentIdUuid = parentIdUuid,
            collectionChildrenSchema = collectionChildrenSchema,
            childrenIdUuid = childrenIdUuid,
            operations = operations
        )
        // Both relation columns are appended hidden to collectionPageProperties, so they exist
        // without showing up on the page.
        this.componentVisibleProperties(
            tableBlock = tableBlock,
            parentIdUuid = parentIdUuid,
            childrenIdUuid = childrenIdUuid,
            operations = operations
        )
        // Each view gets the two columns hidden in its own property list. A view with no current
        // property field name is skipped.
        store.getAllTableBlocksViewsInDb(tableEgg).forEach { view ->
            val property = view.getCurrentPropertyFieldName() ?: return@forEach
            val properties = view.getCurrentPropertyList().toMutableList()
            // The existence checks keep this idempotent: running it again on a table that already
            // has the columns adds no duplicates.
            if (properties.none { item -> item.property == parentIdUuid }) {
                properties.add(
                    TablePropertyDTO().apply {
                        this.property = parentIdUuid
                        this.width = TableRepository.DEFAULT_COLUMN_WIDTH.toFloat()
                        this.visible = false
                    }
                )
            }
            if (properties.none { item -> item.property == childrenIdUuid }) {
                properties.add(
                    TablePropertyDTO().apply {
                        this.property = childrenIdUuid
                        this.width = TableRepository.DEFAULT_COLUMN_WIDTH.toFloat()
                        this.visible = false
                    }
                )
            }
            operations.addAll(
                TableRepository.createViewFormatMultiFieldsOperations(
                    view = view,
                    *arrayOf(
                        property to properties,
                    )
                )
            )
            // Timeline views also keep a separate table property list, so the hidden columns are
            // added there as well.
            if (view.type == ViewType.TIME_LINE) {
                // 这里需要添加新的property到timeLineTableProperty中
                val propertySortedBy = view.format?.timelineTableProperties?.toMutableList() ?: mutableListOf()
                if (propertySortedBy.none { i -> i.property == parentIdUuid }) {
                    propertySortedBy.add(
                        TablePropertyDTO().apply {
                            this.property = parentIdUuid
                            this.width = TableRepository.DEFAULT_COLUMN_WIDTH.toFloat()
                            this.visible = false
                        }
                    )
                }
                if (propertySortedBy.none { i -> i.property == childrenIdUuid }) {
                    propertySortedBy.add(
                        TablePropertyDTO().apply {
                            this.property = childrenIdUuid
                            this.width = TableRepository.DEFAULT_COLUMN_WIDTH.toFloat()
                            this.visible = false
                        }
                    )
                }
                operations.addAll(
                    TableRepository.createViewFormatMultiFieldsOperations(
                        view = view,
                        *arrayOf(
                            "timelineTableProperties" to propertySortedBy,
                        )
                    )
                )
            }
        }
        // All schema, format and view operations go in a single transaction, so the table never
        // ends up half converted. A null spaceId is sent as an empty string.
        return BlockRepository.submitAsTrans(
            operations,
            spaceId = tableBlock.spaceId ?: "",
        )
    }


    /**
     * 数据属性--子属性设置
     */
    private fun componentCollectionDataSchema(
        tableBlock: BlockDTO,
        collectionParentSchema: CollectionSchemaDTO,
        parentIdUuid: String,
        collectionChildrenSchema: CollectionSchemaDTO,
        childrenIdUuid: String,
        operations: ArrayList<OperationDTO>,
    ) {

        // SET replaces the whole schema entry stored under each property id.
        operations.add(
            OperationDTO(
                id = tableBlock.uuid ?: "",
                table = tableBlock.serverTable,
                path = arrayListOf(
                    "data",
                    "schema",
                    parentIdUuid
                ),
                command = Command.SET,
                args = collectionParentSchema,
            )
        )

        operations.add(
            OperationDTO(
                id = tableBlock.uuid ?: "",
                table = tableBlock.serverTable,
                path = arrayListOf(
                    "data",
                    "schema",
                    childrenIdUuid
                ),
                command = Command.SET,
                args = collectionChildrenSchema,
            )
        )

        // UPDATE merges into the existing format rather than replacing it, so other format fields
        // are kept. The child property also serves as the child filter property.
        operations.add(
            OperationDTO(
                id = tableBlock.uuid ?: "",
                table = tableBlock.serverTable,
                path = arrayListOf("data", "format"),
                command = Command.UPDATE,
                args = DataFormatDTO().apply {
                    this.openSubItem = OpenSubItem(
                        version = 2,
                        parentPropertyId = parentIdUuid,
                        childPropertyId = childrenIdUuid,
                        childrenPropertyId = childrenIdUuid,
                    )
                },
            )
        )
    }

    private fun componentVisibleProperties(
        tableBlock: BlockDTO,
        parentIdUuid: String,
        childrenIdUuid: String,
        operations: ArrayList<OperationDTO>,
    ) {
        val needAppendProperties = listOf(
            parentIdUuid,
            childrenIdUuid
        ).map {
            TablePropertyDTO().apply {
                this.property = it
                this.width = TableRepository.DEFAULT_COLUMN_WIDTH.toFloat()
                this.visible = false
            }
        }.toList()

        // A table with no page property list yet starts from empty, so the result is just the two
        // new hidden columns.
        val collectionPageProperties = tableBlock.data?.collectionPageProperties ?: emptyList()

        // 添加属性到需要的列表中
        val updatedObjects = collectionPageProperties.toMutableList().apply {
            needAppendProperties.forEach { newProperty ->
                if (none { property ->
                        property.property == newProperty.property
                    }) {
                    // 列表中还没有该属性时追加
                    add(newProperty)
                }
            }
        }
        operations.add(
            OperationDTO(
                id = tableBlock.uuid ?: "",
                table = tableBlock.serverTable,
                path = arrayListOf("data", "collectionPageProperties"),
                command = Command.SET,
                args = updatedObjects,
            )
        )

    }
}
