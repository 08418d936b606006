package com.next.space.cflow.editor.ui.repo

import android.project.com.editor_provider.model.getServerTable
import android.project.com.editor_provider.model.serverTable
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.TableBlockRange
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import io.reactivex.rxjava3.functions.Function

/**
 * 1. 删除 blockRanges 对应的行背景色
 * 2. 删除行 blockId
 */
internal class SimpleTableRepositoryRowRangesUpdater(
    private val tableBlock: BlockDTO,
    private val rowBlock: BlockDTO,
    private val subnodes: MutableList<String>?
) : Function<List<OperationDTO>, List<OperationDTO>> {
    /**
     * If the row is not among the table's sub nodes, opList is returned unchanged.
     */
    override fun apply(operations: List<OperationDTO>): List<OperationDTO> {
        val opList = operations.toMutableList()
        val rowPosition = tableBlock.subNodes?.indexOf(rowBlock.uuid ?: "") ?: -1
        if (rowPosition == -1) {
            return opList
        }

        // subnodes must be non-null once the row is found, or this throws; it is edited in place
        // before the ranges are recomputed against it.
        subnodes!!.remove(rowBlock.uuid ?: "")

        val blockRanges: List<TableBlockRange>? = tableBlock.data
            ?.format?.tableBlockRanges

        val updateRowBlockRanges = SimpleTableRepository.updateRowBlockRanges(
            blockRanges,
            subnodes,
            rowBlock.uuid ?: "",
            rowPosition
        )

        // Writes the recomputed ranges, or null when none remain, so the tableBlockRanges field is
        // cleared rather than left as an empty list.
        opList.add(
            if (updateRowBlockRanges.isNotEmpty()) OperationDTO(
                tableBlock.uuid ?: "",
                tableBlock.serverTable,
                mutableListOf("data", "format", "tableBlockRanges"),
                Command.SET,
                updateRowBlockRanges
            ) else OperationDTO(
                tableBlock.uuid ?: "",
                tableBlock.serverTable,
                mutableListOf("data", "format", "tableBlockRanges"),
                Command.SET,
                null
            )
        )

        return opList
    }
}
