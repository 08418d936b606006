package com.next.space.cflow.editor.html

import com.next.space.block.model.BlockDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.ServerTable
import com.next.space.block.request.args.SubNodes
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.table.model.TableVO

import io.reactivex.rxjava3.functions.Function

internal class TableSortOpConsumer(
    private val tableVO: TableVO,
) : Function<OpListResult<BlockDTO>, OpListResult<BlockDTO>> {
    /**
     * Appends a LISTAFTER op so the newly created row is added to the end of this view's pageSort;
     * other views are not updated here. The operations list is read-only, so a copy with the op
     * appended is returned.
     */
    override fun apply(it: OpListResult<BlockDTO>): OpListResult<BlockDTO> {
        //把新建的行追加到当前视图的 pageSort 中
        return it.copy(operations = it.operations +
            OperationDTO(
                table = ServerTable.COLLECTIONVIEW,
                path = arrayListOf("pageSort"),
                command = Command.LISTAFTER,
                id = tableVO.collectionView.uuid ?: "",
                args = SubNodes(
                    uuid = it.t.uuid ?: ""
                )
            )
        )
    }


}
