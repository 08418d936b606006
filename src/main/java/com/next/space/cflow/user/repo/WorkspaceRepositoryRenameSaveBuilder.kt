package com.next.space.cflow.user.repo

import android.project.com.editor_provider.model.getServerTable

import android.project.com.editor_provider.model.serverTable
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockOriginDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.SaveDTO
import com.next.space.block.request.TransactionDTO
import com.zenrorel.arch.json.datastructure.ListOrEmpty

import io.reactivex.rxjava3.functions.Function

import kotlin.collections.arrayListOf

/**
 * Builds an update that renames the block to the given name and clears its data segments.
 */
internal class WorkspaceRepositoryRenameSaveBuilder(
    private val name:String?
) :
    Function<BlockDTO, SaveDTO> {
    override fun apply(block: BlockDTO): SaveDTO {
        return SaveDTO(
            TransactionDTO(
                spaceId = "",
                operations = arrayListOf(
                    OperationDTO(
                        id = block.uuid!!,
                        table = block.serverTable,
                        command = Command.UPDATE,
                        args = BlockOriginDTO().apply {
                            title = name
                            // Runs only when data is non-null on the new origin; otherwise nothing
                            // is cleared.
                            data?.segments = ListOrEmpty()
                        }
                    )
                ),
            )
        )
    }
}
