package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.getServerTable

import android.project.com.editor_provider.model.serverTable
import com.next.space.block.model.BlockDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.args.SubNodes
import com.next.space.cflow.arch.utils.pathInParent
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.toOpListResult

import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

internal class TableRepositoryTemplateRowOpsBuilder(
    private val tableUuid: String
) : Function<Box<BlockDTO>, OpListResult<BlockDTO>> {
    override fun apply(box: Box<BlockDTO>): OpListResult<BlockDTO> {
        val operations = ArrayList<OperationDTO>()
        // Throws if the table is not in the local store.
        val blocks = TableRepository.getTableBlocksInDb(box, tableUuid)!!

        val tableBlock = blocks.tableBlock

        // select space
        val sp = TableRepository.getSelectSpace(box)
        val (spaceId, userId) = sp

        // This builds the same row as a normal row but marks it as a template; nothing is added to
        // view pageSort, so it never shows among the rows.
        val row = TableRepository.createTableRowDTO(tableBlock, spaceId, userId).apply {
            this.isTemplate = true
        }
        operations += OperationDTO(row.uuid!!, row.serverTable, args = row)
        // The parent link uses the row's own path in its parent rather than a fixed "subNodes", so
        // a template row goes where the row model places it.
        operations += OperationDTO(
            tableBlock.uuid!!,
            tableBlock.serverTable,
            row.pathInParent.toMutableList(),
            Command.LISTAFTER,
            SubNodes(row.uuid ?: "")
        )
        // This only builds the operations and submits nothing; the caller decides how to send
        // them.
        return operations.toOpListResult(row)
    }

}
