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
 * 创建列格式后，调用 columnInit 进行配置，再添加列
 */
class SimpleTableRepositoryConfiguredColumnOpsBuilder(
    private val columnInit: (TableBlockColumnFormatDTO, String) -> Unit,
    private val tableBlock: BlockDTO,
    private val isAfter: Boolean,
    private val locationId: String?
) : Callable<OpListResult<String>> {

    /**
     * Same as SimpleTableRepositoryEmptyColumnOpsBuilder, but columnInit may change the format before it is
     * sent.
     */
    override fun call(): OpListResult<String> {
        val ops: MutableList<OperationDTO> = ArrayList<OperationDTO>()

        val columnId: String = UUID.randomUUID().toString()

        val tableBlockColumnFormat = TableBlockColumnFormatDTO()
        tableBlockColumnFormat.width = SimpleTableRepository.DEFAULT_COL_WIDTH

        // 配置
        columnInit(tableBlockColumnFormat, columnId)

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

        // The format is set before the id joins tableBlockColumnOrder, so the ordered list never
        // names a column without a format entry.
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
