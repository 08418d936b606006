package com.next.space.cflow.editor.html

import com.next.space.block.model.BlockDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.ServerTable
import com.next.space.block.request.args.SubNodes
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.table.model.TableVO

import io.reactivex.rxjava3.functions.Consumer

internal class TableSortOpConsumer(
    private val tableVO: TableVO,
) : Consumer<OpListResult<BlockDTO>> {
    /**
     * Appends a LISTAFTER op so the newly created row is added to the end of this view's pageSort;
     * other views are not updated here.
     */
    override fun accept(it: OpListResult<BlockDTO>) {
        //把新建的行追加到当前视图的 pageSort 中
        it.operations.add(
            OperationDTO(
                table = ServerTable.COLLECTIONVIEW,
                path = arrayListOf("pageSort"),
                command = Command.LISTAFTER,
                id = tableVO.collectionView.uuid ?: "",
                args = SubNodes(
                    id = it.t.uuid ?: ""
                )
            )
        )
    }


}
