package com.next.space.cflow.editor.ui.repo

import android.project.com.editor_provider.model.getServerTable
import android.project.com.editor_provider.model.serverTable
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.simpletable.TableBlockColumnFormatDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.args.SubNodes
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.toOpListResult
import java.util.UUID
import java.util.concurrent.Callable

/**
 * Builds the two operations that add an empty column to a simple table and returns them with the
 * new column id, so callers can refer to the column later.
 */
class SimpleTableRepositoryEmptyColumnOpsBuilder(
    private val tableBlock: BlockDTO,
    private val isAfter: Boolean,
    private val locationId: String?
) : Callable<OpListResult<String>> {

    override fun call(): OpListResult<String> {
        val ops: MutableList<OperationDTO> = ArrayList<OperationDTO>()

        // A fresh random id per call, so calling twice adds two distinct columns.
        val columnId: String = UUID.randomUUID().toString()

        val tableBlockColumnFormat = TableBlockColumnFormatDTO()
        tableBlockColumnFormat.width = SimpleTableRepository.DEFAULT_COL_WIDTH

        // set the format of the new column
        ops.add(
            OperationDTO(
                tableBlock.uuid ?: "",
                tableBlock.serverTable,
                mutableListOf("data", "format", "tableBlockColumnFormat", columnId),
                Command.SET,
                tableBlockColumnFormat
            )
        )

        ops.add(
            OperationDTO(
                tableBlock.uuid ?: "",
                tableBlock.serverTable,
                mutableListOf("data", "format", "tableBlockColumnOrder"),
                if (isAfter) Command.LISTAFTER else Command.LISTBEFORE,
                SubNodes(columnId, if (isAfter) locationId else null, if (isAfter) null else locationId)
            )
        )

        return ops.toOpListResult(columnId)
    }
}
