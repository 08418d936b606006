package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.getServerTable
import android.project.com.editor_provider.model.serverTable
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.model.toOpListResult
import com.next.space.cflow.editor.utils.toObservable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Rx mapper that retypes the incoming page block to toType in one submitted transaction; the
 * emitted value comes from TableRepositoryConvertTableTypeResultMapper.
 */
internal class TableRepositoryTableTypeUpdateSubmitter(
    private val toType: BlockType
) : Function<BlockDTO, ObservableSource<out Boolean>> {
    override fun apply(pageBlock: BlockDTO): ObservableSource<out Boolean> {
        val op = OperationDTO(
            table = pageBlock.serverTable,
            path = arrayListOf(
                "type"
            ),
            command = Command.UPDATE,
            args = toType,
            id = pageBlock.uuid.orEmpty()
        )
        // spaceId must be set: the double-bang throws before anything is submitted, and the
        // transaction is scoped to that space.
        val obs = with(BlockRepository) {
            mutableListOf(op).toOpListResult().toObservable().submitAsTrans(
                pageBlock.spaceId!!
            )
        }
        return obs.map(TableRepositoryConvertTableTypeResultMapper)
    }

}
