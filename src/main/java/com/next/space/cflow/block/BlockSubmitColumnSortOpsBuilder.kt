package com.next.space.cflow.block

import com.next.space.block.model.table.TablePropertyDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.ServerTable

import io.reactivex.rxjava3.functions.Function

internal class BlockSubmitColumnSortOpsBuilder(
    private val collectionViewId: String
) : Function<List<TablePropertyDTO>, List<OperationDTO>> {
    override fun apply(list: List<TablePropertyDTO>): List<OperationDTO> {
        // The whole reordered column list replaces format.tableProperties on the collection view
        // in one update.
        return mutableListOf(
            OperationDTO(
                collectionViewId,
                ServerTable.COLLECTIONVIEW,
                arrayListOf("format", "tableProperties"),
                Command.UPDATE,
                list
            )
        )
    }
}
