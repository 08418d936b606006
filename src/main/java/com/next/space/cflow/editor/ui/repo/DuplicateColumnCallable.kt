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
 * 执行 ：从某个列拷贝数据
 */
class DuplicateColumnCallable(
    private val tableBlock: BlockDTO,
    private val isAfter: Boolean,
    private val locationId: String?,
    private val sourceTableBlock: BlockDTO,
    private val sourceColumnId: String
) : Callable<OpListResult<String>> {

    /**
     * Adds a column whose width and background color are copied from sourceColumnId on
     * sourceTableBlock, placed next to locationId.
     */
    override fun call(): OpListResult<String> {
        val ops: MutableList<OperationDTO> = ArrayList<OperationDTO>()

        val columnId: String = UUID.randomUUID().toString()

        val newTableBlockColumnFormat = TableBlockColumnFormatDTO()

        // Default width, kept when the source column has no format entry.
        newTableBlockColumnFormat.width = SimpleTableRepository.DEFAULT_COL_WIDTH

        // 从当前TableBlock处获取已有的信息
        val sourceColumnFormat =
            sourceTableBlock.data?.format?.tableBlockColumnFormat?.get(sourceColumnId)
        sourceColumnFormat?.apply {
            // A source format with no width still yields the default width; only width and
            // background color are copied.
            newTableBlockColumnFormat.width = this.width ?: SimpleTableRepository.DEFAULT_COL_WIDTH
            newTableBlockColumnFormat.backgroundColor = this.backgroundColor
        }


        ops.add(
            OperationDTO(
                tableBlock.uuid ?: "",
                tableBlock.serverTable,
                mutableListOf("data", "format", "tableBlockColumnFormat", columnId),
                Command.SET,
                newTableBlockColumnFormat
            )
        )

        ops.add(
            OperationDTO(
                tableBlock.uuid ?: "",
                tableBlock.serverTable,
                mutableListOf("data", "format", "tableBlockColumnOrder"),
                if (isAfter) Command.LISTAFTER else Command.LISTBEFORE,
                SubNodes(
                    columnId,
                    if (isAfter) locationId else null, if (isAfter) null else locationId
                )
            )
        )


        return ops.toOpListResult(columnId)
    }
}
