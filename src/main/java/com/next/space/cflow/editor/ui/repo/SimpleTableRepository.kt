/*
 * Builds the edit operations for a simple table block. Rows are child blocks listed in the table's
 * subNodes, and columns are ids in the table format's tableBlockColumnOrder, with per-column
 * settings in tableBlockColumnFormat. Each cell value lives in a row's data.collectionProperties,
 * keyed by column id. Most methods return an Observable of OpListResult on Schedulers.io() and
 * leave submission to the caller; setColumnColor and setRowColor submit through
 * BlockRepository.submitAsTrans themselves. Row and column deletion also rewrite the table's
 * tableBlockRanges, whose start and end are two-element [rowId, columnId] lists. Adding,
 * duplicating and cell edits are delegated to helper classes such as
 * SimpleTableRepositoryNewRowOpsBuilder.
 */
package com.next.space.cflow.editor.ui.repo

import android.project.com.editor_provider.model.getServerTable
import android.project.com.editor_provider.model.serverTable
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.DataFormatDTO
import com.next.space.block.model.TableBlockRange
import com.next.space.block.model.table.simpletable.TableBlockColumnFormatDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.args.SubNodes
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.block.OpUtils
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.toOpListResult
import com.next.space.cflow.block.sdk.CommonlyBlockBuilder
import com.next.space.cflow.editor.utils.toMutableListOrCast
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.user.provider.UserProvider
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.UUID

object SimpleTableRepository {

    /**
     * Width given to each column that convertToTable creates, so a new table starts with all
     * columns the same width.
     */
    const val DEFAULT_COL_WIDTH = 136 //等宽

    /**
     * 把一个块转化为表格
     */
    fun convertToTable(block: BlockDTO, columnSize: Int = 2): Observable<OpListResult<BlockDTO>> {
        // Row blocks created for the new table; they become its subNodes and each one gets its own
        // createBlock operation.
        val addingBlocks = mutableListOf<BlockDTO>()

        val spaceId = block.spaceId
        // The block is changed in place, so the updateBlock operation below carries the new type
        // and format.
        block.type = BlockType.TABLE
        // If data exists but has no format, a new DataFormatDTO is attached; if data is null, the
        // assignment is skipped and the format built here stays local.
        val format = block.data?.format ?: DataFormatDTO().also { block.data?.format = it }
        format.tableBlockRowHeader = true
        format.tableBlockColumnHeader = false

        val tableBlockColumnFormat = mutableMapOf<String, TableBlockColumnFormatDTO>()
        // Each column is keyed by a random UUID; with the default columnSize of 2 this makes two
        // ids, each with width 136.
        for (i in 0 until columnSize) {
            val id = UUID.randomUUID().toString()
            tableBlockColumnFormat[id] =
                TableBlockColumnFormatDTO().apply {
                    this.width = DEFAULT_COL_WIDTH
                }
        }
        format.tableBlockColumnFormat = tableBlockColumnFormat
        // mutableMapOf keeps insertion order, so the column order matches the order in which the
        // ids were created.
        format.tableBlockColumnOrder = tableBlockColumnFormat.keys.toMutableList()

        // A new table always starts with three rows, whatever columnSize is.
        val initialRowCount = 3
        for (rowIndex in 0 until initialRowCount) {
            val builder = CommonlyBlockBuilder()
            builder.type = BlockType.TABLE_ROW
            builder.parentId = block.uuid
            // Falls back to the currently selected workspace when the source block has no spaceId.
            builder.spaceId = spaceId ?: UserProvider.getInstance().selectedWorkspaceSync?.uuid
            addingBlocks +=
                builder.build().also {
                    // Creation and update stamps share one time and one user, so the new row looks
                    // unedited.
                    it.createdAt = System.currentTimeMillis()
                    it.updatedAt = it.createdAt
                    it.createdBy = UserProvider.getInstance().loginUserIdBlock
                    it.updatedBy = it.createdBy
                    // An empty collectionProperties map means the row starts with no cell values.
                    val map = mutableMapOf<String, MutableList<SegmentDTO>>()
                    it.data?.collectionProperties = map
                }
        }

        // Replaces the block's children with the new row ids only; a row with no uuid is listed as
        // an empty string.
        block.subNodes = addingBlocks.map { it.uuid ?: "" }
        // Order of operations: update the block itself, set its subNodes, then create each row.
        val operations =
            mutableListOf(
                OpUtils.updateBlock(block),
                OperationDTO(block.uuid ?: "", block.serverTable, mutableListOf("subNodes"), Command.SET, block.subNodes)
            )
        addingBlocks.forEach { operations += OpUtils.createBlock(it) }

        // The converted block itself is carried as the payload of the result.
        return operations.toOpListResult(block).toObservable().subscribeOn(Schedulers.io())
    }

    /**
     * 为table添加行
     */
    fun addRow(
        tableBlock: BlockDTO,
        locationId: String,
        isAfter: Boolean
    ): Observable<OpListResult<BlockDTO>> {
        // The block limit check runs first, and the row-building mapper only runs on what it
        // emits.
        return UserProvider.getInstance().checkBlockLimit(tableBlock.spaceId)
            .map<OpListResult<BlockDTO>>(SimpleTableRepositoryNewRowOpsBuilder(tableBlock, locationId, isAfter))
            .subscribeOn(Schedulers.io())
    }

    /**
     * 删除某行
     */
    fun deleteRow(tableBlock: BlockDTO, rowBlock: BlockDTO): Observable<OpListResult<Unit>> {
        val subNodes = tableBlock.subNodes
        // The whole table is deleted only when subNodes holds exactly one id and it is this row.
        val saveObservable = if (subNodes != null && subNodes.size == 1 && subNodes.firstOrNull() == rowBlock.uuid) {
            // 只有这一行，则直接删除整个表格块
            BlockSubmit.deleteBlock(tableBlock)
        } else {
            // Otherwise only the row is deleted, and the range updater gets a copy of the current
            // subNodes to rewrite tableBlockRanges.
            BlockSubmit.deleteBlock(rowBlock).map(SimpleTableRepositoryRowRangesUpdater(tableBlock, rowBlock, subNodes?.toMutableList()))
        }
        return saveObservable.toOpListResult().subscribeOn(Schedulers.io())
    }

    /**
     * 添加列
     */
    private fun addColumn(
        tableBlock: BlockDTO,
        locationId: String?,
        isAfter: Boolean,
        columnInit: TableBlockColumnFormatDTO.(columnId: String) -> Unit
    ): Observable<OpListResult<String>> {
        // The columnInit lambda lets the caller configure the new column's format with its
        // generated id; the public addColumn overload below uses a different builder.
        return Observable.fromCallable<OpListResult<String>>(
            SimpleTableRepositoryConfiguredColumnOpsBuilder(columnInit, tableBlock, isAfter, locationId)
        ).subscribeOn(Schedulers.io())
    }

    /**
     * 删除某列
     */
    fun deleteColumn(tableBlock: BlockDTO, columnId: String): Observable<OpListResult<Unit>> {
        // The index is read before removal so that it points at the slot a neighbour now fills.
        // For example, deleting b from [a,b,c] gives index 1, new order [a,c], newOrder[1]=c
        // (right neighbour) and newOrder[0]=a (left neighbour).
        return tableBlock.data?.format?.tableBlockColumnOrder.toMutableListOrCast(true).let { columnOrder ->
            val index = columnOrder.indexOf(columnId)
            columnOrder.remove(columnId)
            // Removing the last remaining column deletes the whole table block instead of emptying
            // it.
            if (columnOrder.isEmpty()) {
                // 只有这一列，则直接删除整个表格块
                BlockSubmit.deleteBlock(tableBlock)
            } else {
                // Operations are built lazily in fromCallable, so they are assembled only when the
                // caller subscribes.
                Observable.fromCallable<List<OperationDTO>> {
                    val operations = mutableListOf<OperationDTO>()

                    // 删除TableBlockRanges
                    val tableBlockRanges = updateColumnBlockRanges(tableBlock.data?.format?.tableBlockRanges, columnOrder, columnId, index)
                    // An empty list of ranges is sent as null rather than as an empty list.
                    operations +=
                        OperationDTO(
                            tableBlock.uuid ?: "",
                            tableBlock.serverTable,
                            mutableListOf("data", "format", "tableBlockRanges"),
                            Command.SET,
                            if (tableBlockRanges.isEmpty()) null else tableBlockRanges
                        )

                    // 删除 TableBlockColumnFormat
                    operations +=
                        OperationDTO(
                            tableBlock.uuid ?: "",
                            tableBlock.serverTable,
                            mutableListOf("data", "format", "tableBlockColumnFormat", columnId),
                            Command.SET,
                            null
                        )
                    // 删除 TableBlockColumnOrder
                    operations +=
                        OperationDTO(
                            tableBlock.uuid ?: "",
                            tableBlock.serverTable,
                            mutableListOf("data", "format", "tableBlockColumnOrder"),
                            Command.SET,
                            columnOrder
                        )

                    // 删除 CollectionProperties
                    tableBlock.subNodes?.forEach {
                        // Each row's cell value for the removed column is cleared by setting its
                        // key to null.
                        operations +=
                            OperationDTO(
                                it,
                                tableBlock.serverTable,
                                mutableListOf("data", "collectionProperties", columnId),
                                Command.SET,
                                null
                            )
                    }
                    operations
                }
            }
        }.toOpListResult().subscribeOn(Schedulers.io())
    }

    /**
     * Moves range endpoints off a deleted column. A start in that column moves to
     * newOrder[columnIndex], the right neighbour, and an end moves to newOrder[columnIndex-1], the
     * left neighbour. Example: delete b from [a,b,c] with a range from [r1,b] to [r2,c]; start
     * becomes [r1,c]. Start and end now share column c but differ in row, so the range is kept.
     * With end [r1,c] it would be dropped.
     */
    private fun updateColumnBlockRanges(
        tableBlockRanges: List<TableBlockRange>?,
        newOrder: List<String>,
        columnId: String?,
        columnIndex: Int
    ): List<TableBlockRange> {
        val newTableBlockRanges = mutableListOf<TableBlockRange>()
        // Ranges with a null or empty endpoint, or an endpoint not exactly two ids long, are left
        // out of the result altogether.
        tableBlockRanges?.filter { !it.start.isNullOrEmpty() && !it.end.isNullOrEmpty() && it.start!!.size == 2 && it.end!!.size == 2 }?.toList()?.forEach {
            val startIndex = it.start!!
            val endIndex = it.end!!
            when {
                // A range lying wholly in the deleted column is dropped by not adding it.
                startIndex[1] == columnId && endIndex[1] == columnId -> {
                    // 该Block在被删除的列上，直接删除
                }
                startIndex[1] == columnId -> {
                    // 该Block的起点在被删除的列上，更新起点
                    val columnId2 = newOrder[columnIndex]
                    if (columnId2 == endIndex[1]) {
                        // 如果只包含部分被删除的列，那么移除，否则保留
                        if (startIndex[0] != endIndex[0]) {
                            // The endpoint is replaced by a modified copy, but the TableBlockRange
                            // object itself is the input instance, changed in place.
                            it.start = it.start!!.toMutableList().apply { set(1, columnId2) }
                            newTableBlockRanges += it
                        }
                    } else {
                        it.start = it.start!!.toMutableList().apply { set(1, columnId2) }
                        newTableBlockRanges += it
                    }
                }
                // Mirrors the start case, but the end moves left to the column before the deleted
                // one's old slot.
                endIndex[1] == columnId -> {
                    // 该Block的终点在被删除的列上，更新终点
                    val columnId2 = newOrder[columnIndex - 1]
                    if (columnId2 == startIndex[1]) {
                        // 如果只包含部分被删除的列，那么移除，否则保留
                        if (startIndex[0] != endIndex[0]) {
                            it.end = it.end!!.toMutableList().apply { set(1, columnId2) }
                            newTableBlockRanges += it
                        }
                    } else {
                        it.end = it.end!!.toMutableList().apply { set(1, columnId2) }
                        newTableBlockRanges += it
                    }
                }
                else -> {
                    // 该Block不受删除列的影响
                    newTableBlockRanges += it
                }
            }
        }
        return newTableBlockRanges
    }

    /**
     * Row version of updateColumnBlockRanges, using index 0 of each endpoint. Example: rows
     * [r1,r2,r3], delete r1 (rowIndex 0); a range from [r1,a] to [r3,b] gets start [r2,a]. A range
     * from [r1,a] to [r2,a] would collapse to one cell and is dropped.
     */
    internal fun updateRowBlockRanges(
        tableBlockRanges: List<TableBlockRange>?,
        newRow: List<String>,
        rowId: String?,
        rowIndex: Int
    ): List<TableBlockRange> {
        val newTableBlockRanges = mutableListOf<TableBlockRange>()
        tableBlockRanges?.filter { !it.start.isNullOrEmpty() && !it.end.isNullOrEmpty() && it.start!!.size == 2 && it.end!!.size == 2 }?.toList()?.forEach {
            val startIndex = it.start!!
            val endIndex = it.end!!
            when {
                startIndex[0] == rowId && endIndex[0] == rowId -> {
                    // 该Block在被删除的行上，直接删除
                }
                startIndex[0] == rowId -> {
                    // 该Block的起点在被删除的行上，更新起点
                    val rowId2 = newRow[rowIndex]
                    if (rowId2 == endIndex[0]) {
                        // 如果只包含部分被删除的行，那么移除，否则保留
                        if (startIndex[1] != endIndex[1]) {
                            it.start = it.start!!.toMutableList().apply { set(0, rowId2) }
                            newTableBlockRanges += it
                        }
                    } else {
                        it.start = it.start!!.toMutableList().apply { set(0, rowId2) }
                        newTableBlockRanges += it
                    }
                }
                endIndex[0] == rowId -> {
                    // 该Block的终点在被删除的行上，更新终点
                    val rowId2 = newRow[rowIndex - 1]
                    if (rowId2 == startIndex[0]) {
                        // 如果只包含部分被删除的行，那么移除，否则保留
                        if (startIndex[1] != endIndex[1]) {
                            it.end = it.end!!.toMutableList().apply { set(0, rowId2) }
                            newTableBlockRanges += it
                        }
                    } else {
                        it.end = it.end!!.toMutableList().apply { set(0, rowId2) }
                        newTableBlockRanges += it
                    }
                }
                else -> {
                    // 该Block不受删除行的影响
                    newTableBlockRanges += it
                }
            }
        }
        return newTableBlockRanges
    }

    /**
     * 复制行
     */
    fun duplicateRow(tableBlock: BlockDTO, rowBlock: BlockDTO): Observable<OpListResult<BlockDTO>> {
        // Same block limit check as addRow, since duplicating creates new blocks.
        return UserProvider.getInstance().checkBlockLimit(tableBlock.spaceId)
            .map<OpListResult<BlockDTO>>(SimpleTableRepositoryRowCopyOpsBuilder(tableBlock, rowBlock))
            .subscribeOn(Schedulers.io())
    }

    /**
     * 复制列
     */
    fun duplicateColumn(tableBlock: BlockDTO, columnId: String): Observable<OpListResult<String>> {
        // Loads the row blocks, then builds the column copy; no scheduler is set here, unlike the
        // other methods.
        return BlockRepository.getBox()
            .map(SimpleTableRepositoryRowBlocksLoader(tableBlock))
            .flatMap(SimpleTableRepositoryColumnCopier(tableBlock, columnId))
    }

    /**
     * 清空行
     */
    fun clearRow(tableBlock: BlockDTO, rowId: String): Observable<OpListResult<Unit>> {
        // Replaces the whole collectionProperties map with an empty one, erasing every cell of the
        // row in one operation; tableBlock only supplies serverTable.
        return Observable.fromCallable {
            val operation =
                OperationDTO(
                    rowId,
                    tableBlock.serverTable,
                    mutableListOf("data", "collectionProperties"),
                    Command.SET,
                    emptyMap<String, Any>()
                )
            mutableListOf(operation).toOpListResult()
        }.subscribeOn(Schedulers.io())
    }

    /**
     * 清空列
     */
    fun clearColumn(tableBlock: BlockDTO, columnId: String): Observable<OpListResult<Unit>> {
        // One operation per row nulls this column's cell; when subNodes is null the result has no
        // operations.
        return Observable.fromCallable {
            val operations = mutableListOf<OperationDTO>()
            tableBlock.subNodes?.forEach {
                operations +=
                    OperationDTO(
                        it,
                        tableBlock.serverTable,
                        mutableListOf("data", "collectionProperties", columnId),
                        Command.SET,
                        null
                    )
            }
            operations.toOpListResult()
        }.subscribeOn(Schedulers.io())
    }

    /**
     * isRow picks which header flag to set, the same fields convertToTable initialises.
     */
    fun switchTableHeader(tableBlock: BlockDTO, switchOn: Boolean, isRow: Boolean): Observable<OpListResult<Unit>> {
        val mutableFormatField = if (isRow) "tableBlockRowHeader" else "tableBlockColumnHeader"
        val operation =
            OperationDTO(
                tableBlock.uuid ?: "",
                tableBlock.serverTable,
                mutableListOf("data", "format", mutableFormatField),
                Command.SET,
                switchOn
            )

        return mutableListOf(operation).toOpListResult()
            .toObservable().subscribeOn(Schedulers.io())
    }

    /**
     * Sends a partial column format with UPDATE. The chosen color field gets color, or 39534637
     * when color is null, and the other field always gets 39534637.
     */
    fun setColumnColor(tableBlock: BlockDTO, columnId: String, color: Int?, isTextColor: Boolean) {
        val operation =
            OperationDTO(
                tableBlock.uuid ?: "",
                tableBlock.serverTable,
                mutableListOf("data", "format", "tableBlockColumnFormat", columnId),
                Command.UPDATE,
                TableBlockColumnFormatDTO().apply {
                    if (isTextColor) {
                        textColor = color ?: 39534637
                        backgroundColor = 39534637
                    } else {
                        textColor = 39534637
                        backgroundColor = color ?: 39534637
                    }
                }
            )

        // Submitted right away with an empty-string space id fallback; the result is not returned,
        // so callers cannot observe success or failure.
        mutableListOf(operation).toOpListResult().toObservable()
            .subscribeOn(Schedulers.io())
            .let { with(BlockRepository) { it.submitAsTrans(tableBlock.spaceId ?: "") } }
            .subscribe()
    }

    /**
     * Same color scheme as setColumnColor, applied to the row's own data.format.
     */
    fun setRowColor(rowBlock: BlockDTO, color: Int?, isTextColor: Boolean) {
        rowBlock.data?.format?.backgroundColor
        val operation =
            OperationDTO(
                rowBlock.uuid ?: "",
                rowBlock.serverTable,
                mutableListOf("data", "format"),
                Command.UPDATE,
                DataFormatDTO().apply {
                    if (isTextColor) {
                        textColor = color ?: 39534637
                        backgroundColor = 39534637
                    } else {
                        textColor = 39534637
                        backgroundColor = color ?: 39534637
                    }
                }
            )

        mutableListOf(operation)
            .toOpListResult().toObservable()
            .subscribeOn(Schedulers.io())
            .let { with(BlockRepository) { it.submitAsTrans(rowBlock.spaceId ?: "") } }
            .subscribe()
    }

    /**
     * Sets the same width on every column in tableBlockColumnOrder. A missing order makes the
     * non-null assertion throw inside fromCallable, which arrives as an onError.
     */
    fun fitWidth(tableBlock: BlockDTO, cellWidth: Int): Observable<OpListResult<Unit>> {
        return Observable.fromCallable<List<OperationDTO>> {
            val allOperations = mutableListOf<OperationDTO>()
            tableBlock.data?.format?.tableBlockColumnOrder!!.forEach {
                val updateOperation =
                    OperationDTO(
                        tableBlock.uuid ?: "",
                        tableBlock.serverTable,
                        mutableListOf("data", "format", "tableBlockColumnFormat", it, "width"),
                        Command.SET,
                        cellWidth
                    )
                allOperations += updateOperation
            }
            allOperations
        }.toOpListResult().subscribeOn(Schedulers.io())
    }

    /**
     * Sets one column's width only; other columns keep their widths.
     */
    fun resizeColumnWidth(tableBlock: BlockDTO, colId: String, cellWidth: Int): Observable<OpListResult<Unit>> {
        return Observable.fromCallable<List<OperationDTO>> {
            val operation =
                OperationDTO(
                    tableBlock.uuid ?: "",
                    tableBlock.serverTable,
                    mutableListOf("data", "format", "tableBlockColumnFormat", colId, "width"),
                    Command.SET,
                    cellWidth
                )
            mutableListOf(operation)
        }.toOpListResult().subscribeOn(Schedulers.io())
    }

    /**
     * Removes the column id from the order, then reinserts it beside anchorId. The remove must
     * come first so the id is not listed twice. The anchor goes in the second SubNodes slot when
     * isAfter and the third otherwise.
     */
    fun moveColumn(
        tableBlock: BlockDTO,
        columnId: String,
        anchorId: String,
        isAfter: Boolean
    ): Observable<OpListResult<Unit>> {
        return Observable.fromCallable<List<OperationDTO>> {
            val subNodesResetOperation =
                mutableListOf<OperationDTO>().also {
                    it +=
                        OperationDTO(
                            tableBlock.uuid ?: "",
                            tableBlock.serverTable,
                            arrayListOf("data", "format", "tableBlockColumnOrder"),
                            Command.LISTREMOVE,
                            SubNodes(columnId)
                        )
                    it +=
                        OperationDTO(
                            tableBlock.uuid ?: "",
                            tableBlock.serverTable,
                            arrayListOf("data", "format", "tableBlockColumnOrder"),
                            if (isAfter) Command.LISTAFTER else Command.LISTBEFORE,
                            SubNodes(columnId, if (isAfter) anchorId else null, if (isAfter) null else anchorId)
                        )
                }
            subNodesResetOperation
        }.toOpListResult().subscribeOn(Schedulers.io())
    }

    /**
     * Same remove-then-insert sequence as moveColumn, applied to the table's subNodes to reorder
     * rows.
     */
    fun moveRow(
        tableBlock: BlockDTO,
        rowId: String,
        anchorId: String,
        isAfter: Boolean
    ): Observable<OpListResult<Unit>> {
        return Observable.fromCallable<List<OperationDTO>> {
            val subNodesResetOperation =
                mutableListOf<OperationDTO>().also {
                    it +=
                        OperationDTO(
                            tableBlock.uuid ?: "",
                            tableBlock.serverTable,
                            arrayListOf("subNodes"),
                            Command.LISTREMOVE,
                            SubNodes(rowId)
                        )
                    it +=
                        OperationDTO(
                            tableBlock.uuid ?: "",
                            tableBlock.serverTable,
                            arrayListOf("subNodes"),
                            if (isAfter) Command.LISTAFTER else Command.LISTBEFORE,
                            SubNodes(rowId, if (isAfter) anchorId else null, if (isAfter) null else anchorId)
                        )
                }
            subNodesResetOperation
        }.toOpListResult().subscribeOn(Schedulers.io())
    }

    /**
     * Loads the row from the local database and lets the updater write the cell; null content
     * becomes an empty string, and nothing is returned to the caller.
     */
    fun updateCellContent(
        rowId: String,
        columnId: String,
        content: CharSequence?,
        actionFrom: String
    ) {
        BlockRepository.getNoteInDb(rowId)
            .subscribeOn(Schedulers.io())
            .subscribe(SimpleTableRepositoryCellContentUpdater(content ?: "", columnId, actionFrom))
    }

    /**
     * Public entry for inserting an empty column beside locationId; unlike the private overload it
     * takes no init lambda.
     */
    fun addColumn(tableBlock: BlockDTO, locationId: String, isAfter: Boolean): Observable<OpListResult<String>> {
        return Observable.fromCallable<OpListResult<String>>(
            SimpleTableRepositoryEmptyColumnOpsBuilder(tableBlock, isAfter, locationId)
        ).subscribeOn(Schedulers.io())
    }
}
