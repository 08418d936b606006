/*
 * Loads a table's row blocks from the box, builds one SimpleTableCell per column for every normal
 * row, and emits the rows as responses after the table's own response. Unresolved discussions from
 * each kept row are appended onto the table block while rows are read. Merge ranges from the table
 * format are resolved from row and column ids to indexes in a nested SparseArray, which then gives
 * each cell its spans. Rows without merged cells are emitted one by one; rows that take part in
 * merges are buffered and emitted as a single item once no pending merge reaches below the current
 * row.
 */
package com.next.space.cflow.editor.block

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.createExtItem
import android.project.com.editor_provider.model.notResolvedDiscussions
import android.project.com.editor_provider.model.notResolvedDiscussionsBlock
import android.util.SparseArray
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.DataFormatDTO
import com.next.space.block.model.DiscussionDTO
import com.next.space.cflow.editor.bean.SimpleTableCell
import com.next.space.cflow.editor.bean.SimpleTableColumnFormat
import com.next.space.cflow.editor.bean.SimpleTableFormat
import com.next.space.cflow.editor.bean.SimpleTableMergeCellInfo
import com.next.space.cflow.editor.bean.SimpleTableRowData
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.common.BlockFindInlineRefPageFunction
import com.next.space.cflow.editor.common.getBlockDiscussion
import com.next.space.cflow.editor.utils.toObservable
import com.zenrorel.objectbox.toObjectBoxId
import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Holds the table's precomputed column list, header flags and column index map, and fills the
 * shared merge list that ends up in the table format.
 */
internal class SimpleTableFuncRowResponsesBuilder(
    private val tableBlock: BlockDTO,
    private val format: DataFormatDTO?,
    private val columnList: List<SimpleTableColumnFormat>,
    private val colHeader: Boolean,
    private val rowHeader: Boolean,
    private val cellInfoList: MutableList<SimpleTableMergeCellInfo>,
    private val response: BlockResponse,
    private val columnOrder: Map<String, IndexedValue<String>>,
    private val simpleTableFunc: SimpleTableFunc
) :
    Function<Box<BlockDTO>, ObservableSource<out BlockResponse>> {
    /**
     * Works in four steps: read the rows, resolve the merges, build the per-row responses, then
     * store the table format and emit everything.
     */
    @Throws(Throwable::class)
    override fun apply(box: Box<BlockDTO>): ObservableSource<out BlockResponse> {
        // A single box lookup fetches all children; ids the box lacks simply have no entry in this
        // map.
        val rows =
            box.get(tableBlock.subNodes.orEmpty().map { it.toObjectBoxId() })
                .associateBy { it.uuid }

        val blockPageFunc =
            BlockFindInlineRefPageFunction(box)

        // Keeps children that are normal TABLE_ROW blocks, in subNodes order, so a row's index is
        // its position among kept rows rather than in subNodes.
        val rowMap = tableBlock.subNodes.orEmpty()
            .asSequence()
            .mapNotNull { rowUid ->
                rows[rowUid]?.takeIf { it.type == BlockType.TABLE_ROW && it.status == BlockStatus.NORMAL }?.run {
                    //collect the row's unresolved discussions onto the table block
                    getBlockDiscussion(this, box)

                    // Builds a new list holding the table's earlier discussions followed by this
                    // row's, so the table gathers them from all rows in row order.
                    notResolvedDiscussions?.takeIf { it.isNotEmpty() }?.apply {
                        val discussions = ArrayList<DiscussionDTO>()
                        tableBlock.notResolvedDiscussions?.apply { discussions.addAll(this) }
                        this@run.notResolvedDiscussions?.apply { discussions.addAll(this) }
                        tableBlock.notResolvedDiscussions = discussions
                    }

                    notResolvedDiscussionsBlock?.takeIf { it.isNotEmpty() }?.apply {
                        val discussions = ArrayList<DiscussionDTO>()
                        tableBlock.notResolvedDiscussionsBlock?.apply { discussions.addAll(this) }
                        this@run.notResolvedDiscussionsBlock?.apply { discussions.addAll(this) }
                        tableBlock.notResolvedDiscussionsBlock = discussions
                    }

                    // Its returned block is the value stored for this row.
                    blockPageFunc.apply(this)
                }
            }
            .withIndex()
            .associateBy { (_, v) -> v.uuid }

        val mergeCellMap =
            SparseArray<SparseArray<SimpleTableFunc.MergeCellSpan>>()

        // A range is skipped if any endpoint is missing or names a row or column that is not in
        // the maps.
        this.format?.tableBlockRanges?.forEach {
            //init merge cell map: row index -> (column index -> merge span)
            val start = it.start ?: return@forEach
            // Element 0 of an endpoint is a row id and element 1 a column id.
            val rowFrom = start.getOrNull(0)
                ?.let { uuid -> rowMap[uuid]?.index } ?: return@forEach
            val colFrom = start.getOrNull(1)
                ?.let { uuid -> columnOrder[uuid]?.index } ?: return@forEach
            val end = it.end ?: return@forEach
            val rowTo = end.getOrNull(0)
                ?.let { uuid -> rowMap[uuid]?.index } ?: return@forEach
            val colTo = end.getOrNull(1)
                ?.let { uuid -> columnOrder[uuid]?.index } ?: return@forEach

            //check range valid
            if (rowFrom > rowTo || colFrom > colTo) return@forEach

            // For rows 1..2 and columns 0..1, cell (2,1) gets offsets (1,1); later ranges
            // overwrite cells already set by earlier ones.
            for (rId in rowFrom..rowTo) {
                //every cell in the range records its offset from the main merge cell
                var mcMap = mergeCellMap[rId]
                if (mcMap == null) {
                    mcMap = SparseArray()
                    mergeCellMap.put(rId, mcMap)
                }

                for (cId in colFrom..colTo) {
                    mcMap.put(
                        cId, SimpleTableFunc.MergeCellSpan(0, 0, rId - rowFrom, cId - colFrom)
                    )
                }
            }

            //add cell info
            cellInfoList.add(
                SimpleTableMergeCellInfo(
                    IntRange(rowFrom, rowTo), IntRange(colFrom, colTo)
                )
            )

            //the main merge cell holds the spanned row and column counts
            mergeCellMap[rowFrom].put(
                colFrom, SimpleTableFunc.MergeCellSpan(rowTo - rowFrom + 1, colTo - colFrom + 1, 0, 0)
            )
        }

        val result = ArrayList<BlockResponse>()

        fun getCellMergeSpan(r: Int, c: Int): SimpleTableFunc.MergeCellSpan {
            return mergeCellMap.get(r)?.get(c) ?: SimpleTableFunc.MERGE_CELL_SPAN_SINGLE
        }

        // Holds the lowest row reached by any merge seen so far; a main cell at row 1 with rowSpan
        // 2 raises it to 2.
        var multiRowMergeMaxRow = 0
        var rowsWaitingMerge = ArrayList<BlockDTO>()
        // The first buffered row becomes the emitted block and carries the others as mergedRows; a
        // fresh list then starts the next group.
        fun mergeMultiRow(srcResponse: BlockResponse) {
            if (rowsWaitingMerge.isEmpty()) return

            val row = rowsWaitingMerge.removeFirst()
            row.simpleTableRowData?.mergedRows = rowsWaitingMerge
            rowsWaitingMerge = ArrayList()
            result += srcResponse.createExtItem(
                100027,
                row.uuid ?: "",
                row.simpleTableRowData.hashCode()
            ).apply { block = row }
        }


        rowMap.forEach { (uid, indexWithBlockValue) ->

            val rowIdx = indexWithBlockValue.index
            val rowBlock = indexWithBlockValue.value
            val properties = rowBlock.data?.collectionProperties.orEmpty()
            val isFirstRow = rowIdx == 0
            val isLastRow = rowIdx == rowMap.size - 1
            val rowTextColor = rowBlock.data?.format?.textColor?.let { BaseColorList.getTextColor(it) }
            val rowBackColor = rowBlock.data?.format?.backgroundColor?.let { BaseColorList.getBackgroundColor(it) }
            // A row header marks every cell of the first row, and a column header marks column 0
            // of every row.
            val useRowInfo = rowHeader && isFirstRow
            //1- create cells
            val cellList = ArrayList<SimpleTableCell>()
            columnList.forEachIndexed { colIdx, colFormat ->
                val mergeSpan = getCellMergeSpan(rowIdx, colIdx)
                // Covered cells have rowSpan 0, which yields rowIdx - 1 and never raises the
                // maximum.
                multiRowMergeMaxRow = maxOf(multiRowMergeMaxRow, rowIdx + mergeSpan.rowSpan - 1)
                // If a column sets either color, the row colors are ignored for both; a column
                // with only a text color leaves the background null even when the row has one.
                val hasCellColor = colFormat.textColor != null || colFormat.backgroundColor != null
                cellList.add(
                    SimpleTableCell(
                        useRowInfo || (colIdx == 0 && colHeader),
                        uid ?: "",
                        colFormat.id,
                        properties[colFormat.id],
                        colFormat.width,
                        colFormat.textColor ?: if (hasCellColor) null else rowTextColor,
                        colFormat.backgroundColor ?: if (hasCellColor) null else rowBackColor,
                        simpleTableFunc.editorMode.isEditable(),
                        rowBlock.notResolvedDiscussionsBlock,
                        mergeSpan.rowSpan,
                        mergeSpan.colSpan,
                        mergeSpan.mergeRowIndex,
                        mergeSpan.mergeColIndex
                    )
                )
            }
            //2- update simpleTableRowData of this row
            rowBlock.parentSimpleTableBlock = tableBlock

            rowBlock.simpleTableRowData = SimpleTableRowData(isFirstRow, isLastRow, cellList)
            val rowMergeMap = mergeCellMap[rowIdx]
            // A row counts as merged if any of its cells is covered by a range.
            if (rowMergeMap == null || rowMergeMap.size() == 0) {
                //row without merged cells
                result += BlockResponse(response)
                    .apply {
                        block = rowBlock
                        extraHashValue = rowBlock.simpleTableRowData.hashCode()
                    }
            } else {
                // The group is flushed only when no merge seen so far reaches below this row, so
                // vertically chained merges end up in one item.
                rowsWaitingMerge += rowBlock
                //is last row that need to to multiple row merging
                if (multiRowMergeMaxRow == rowIdx) mergeMultiRow(response)
            }
        }

        //update cell info List
        tableBlock.simpleTableFormat = SimpleTableFormat(columnList, colHeader, rowHeader, cellInfoList)

        // The original table response is emitted ahead of the row items.
        return Observable.fromIterable(result)
            .startWith(response.toObservable())
    }
}
