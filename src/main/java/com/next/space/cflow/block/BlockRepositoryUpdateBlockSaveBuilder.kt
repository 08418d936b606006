package com.next.space.cflow.block

import android.project.com.editor_provider.model.getServerTable
import android.project.com.editor_provider.model.serverTable
import com.next.space.block.model.BlockDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.SaveDTO
import com.next.space.block.request.TransactionDTO
import io.reactivex.rxjava3.functions.Function

object BlockRepositoryUpdateBlockSaveBuilder : Function<BlockDTO, Pair<BlockDTO, SaveDTO>> {
    override fun apply(block: BlockDTO): Pair<BlockDTO, SaveDTO> {
        // Missing spaceId or uuid become empty strings rather than failing here.
        val spaceId = block.spaceId ?: ""
        val uuid = block.uuid ?: ""
        val table = block.serverTable

        val command = Command.UPDATE

        // A fresh DTO carries only the fields copied below, so other fields of the source block
        // are left out of the update args.
        val writeBlock = BlockDTO()
        writeBlock.apply {
            data = block.data
            type = block.type
            status = block.status
            // Null colors are replaced by a fixed default instead of being sent as null.
            textColor = block.textColor ?: 39534637
            backgroundColor = block.backgroundColor ?: 39534637
            _localExtensions = block._localExtensions
        }

        val operation = OperationDTO(
            command = command,
            id = uuid,
            table = table,
            args = writeBlock,
        )

        val transactionsDto = TransactionDTO(spaceId = spaceId, operations = arrayListOf(operation))
        val saveDto = SaveDTO(arrayListOf(transactionsDto))
        // The original block travels with the request so later steps still have it.
        return block to saveDto
    }
}
