package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.getServerTable
import android.project.com.editor_provider.model.serverTable
import com.next.space.block.model.BlockDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.SaveDTO
import com.next.space.block.request.TransactionDTO
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

/**
 * 修改表视图列表的排序
 */
internal class TableRepositoryViewsSortSaveBuilder(
    private val tableUuid: String,
    private val viewsUuid: List<String>,
) : Function<Box<BlockDTO>, SaveDTO> {

    override fun apply(box: Box<BlockDTO>): SaveDTO {
        // Throws if the table's blocks are missing from the local store.
        val blocks = TableRepository.getTableBlocksInDb(box, tableUuid)!!
        val block = blocks.currentBlock
        val transaction = TransactionDTO(
            operations = arrayListOf(
                OperationDTO(
                    block.uuid ?: "",
                    block.serverTable,
                    arrayListOf("views"),
                    Command.SET,
                    viewsUuid
                )
            ), spaceId = block.spaceId ?: ""
        )
        return SaveDTO(
            arrayListOf(transaction)
        )
    }

}
