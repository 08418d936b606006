package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.getServerTable
import android.project.com.editor_provider.model.serverTable
import android.project.com.editor_provider.toSegmentList
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.DataFormatDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.simpletable.TableBlockColumnFormatDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.OpUtils
import com.next.space.cflow.block.sdk.CommonlyBlockBuilder
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.speed.collections.mutableMapOfExpectedSize
import io.reactivex.rxjava3.functions.Function
import java.util.UUID

/**
 * Builds, without submitting, the ops that turn a database-style table into a simple table: a
 * header row first, then the table update, the new subNodes list, each row retyped, and leftover
 * children marked deleted.
 */
internal object TableRepositorySimpleTableOpsBuilder : Function<TableVO, List<OperationDTO>> {
    override fun apply(tableVo: TableVO): List<OperationDTO> {
        val tableBlock = tableVo.currentBlock
        // Snapshot of the children before subNodes is replaced; whatever is still in it after the
        // row loop is treated as orphaned.
        val orgRowBlocks = tableBlock.subNodes.orEmpty().toMutableSet()
        tableBlock.type = BlockType.TABLE
        // Rows with a null or empty uuid are dropped here, so they never become children of the
        // simple table.
        tableBlock.subNodes = tableVo.rowPageBlocks
            .map {
                it.uuid?.takeIf(String::isNotEmpty)
            }
            .filterNotNull()
            .toMutableList()
        // When data exists but has no format, the fresh DataFormatDTO is stored back into it; when
        // data is null, the format is only local and will not reach updateBlock.
        val dataFormat = tableBlock.data.let {
            it?.format ?: DataFormatDTO().also { v ->
                it?.format = v
            }
        }
        dataFormat.tableBlockRowHeader = true
        dataFormat.tableBlockColumnHeader = false
        val table2ColumnFormat =
            mutableMapOfExpectedSize<String, TableBlockColumnFormatDTO>(tableVo.currentViewPropertyAndSchemaList.size)
        // Property key given to the title column, whose row values are copied over below
        var tProperty: String? = null
        // Header row holding the column names
        val headerRow = CommonlyBlockBuilder().apply {
            type = BlockType.TABLE_ROW
            parentId = tableBlock.uuid
            spaceId = tableBlock.spaceId ?: UserProvider.instance.selectedWorkspaceSync?.uuid
        }.build().apply {
            this.createdAt = System.currentTimeMillis()
            this.updatedAt = this.createdAt
            this.createdBy = UserProvider.instance.loginUserIdBlock
            this.updatedBy = this.createdBy
            this.data?.collectionProperties = LinkedHashMap()
            // The header row must be the first child so it renders above the data rows.
            tableBlock.subNodes = tableBlock.subNodes?.let { listOf(uuid.orEmpty()) + it }


            tableVo.currentViewPropertyAndSchemaList.forEach {
                var key: String = it.propertyDTO.property.orEmpty()
                // ID_NUMBER columns are skipped and get no column in the simple table.
                if (it.schemaDTO.type == CollectionSchemaType.ID_NUMBER) return@forEach
                if (it.schemaDTO.type == CollectionSchemaType.TITLE) {
                    // The title column gets a fresh random key. Only the last TITLE column seen
                    // stays in tProperty.
                    key = UUID.randomUUID().toString()
                    tProperty = key
                }
                table2ColumnFormat[key] = TableBlockColumnFormatDTO().apply {
                    // Columns without a stored width fall back to 136.
                    width = it.propertyDTO.width?.toInt() ?: 136
                }
                this.data?.collectionProperties?.put(key, it.schemaDTO.name.toSegmentList())
            }
        }

        // Column order follows the map's insertion order, which is the order of the view's
        // property list.
        dataFormat.tableBlockColumnFormat = table2ColumnFormat
        dataFormat.tableBlockColumnOrder = table2ColumnFormat.keys.toMutableList()

        val ops = mutableListOf<OperationDTO>()

        // The header row is created before the table update and the subNodes SET that refer to it.
        ops.addAll(OpUtils.createBlock(headerRow))

        ops.add(
            OpUtils.updateBlock(
                tableBlock
            )
        )

        ops.add(
            OperationDTO(
                path = mutableListOf("subNodes"),
                args = tableBlock.subNodes,
                table = tableBlock.serverTable,
                id = tableBlock.uuid.orEmpty(),
                command = Command.SET
            )
        )
        tableVo.rowPageBlocks.forEach {
            orgRowBlocks.remove(it.uuid)
            ops.add(
                OperationDTO(
                    path = mutableListOf("type"),
                    args = BlockType.TABLE_ROW,
                    table = it.serverTable,
                    id = it.uuid.orEmpty(),
                    command = Command.SET
                )
            )
            // Each row's segments are copied into the title column, so the title text survives as
            // a cell value.
            tProperty?.let { pro ->
                ops.add(
                    OperationDTO(
                        path = mutableListOf("data", "collectionProperties", pro),
                        args = it.data?.segments.orEmpty(),
                        table = it.serverTable,
                        id = it.uuid.orEmpty(),
                        command = Command.SET
                    )
                )
            }
        }
        // Children that were not among rowPageBlocks, including an older header row, are marked
        // deleted. A null id here would throw.
        if (orgRowBlocks.isNotEmpty()) {
            orgRowBlocks.forEach {
                ops.add(
                    OperationDTO(
                        path = mutableListOf(
                            "status"
                        ),
                        args = BlockStatus.DELETED,
                        table = tableBlock.serverTable,
                        id = it!!,
                        command = Command.SET
                    )
                )
            }

        }
        return ops
    }
}
