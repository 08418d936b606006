package com.next.space.cflow.block

import android.project.com.editor_provider.model.getServerTable
import android.project.com.editor_provider.model.serverTable
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import io.reactivex.rxjava3.functions.Function

class BlockSubmitUpdateCoverOpsBuilder(private val uuid: String, private val cover: String?) :
    Function<BlockDTO, List<OperationDTO>> {
    override fun apply(it: BlockDTO): List<OperationDTO> {
        // Uses the constructor uuid as the target; the incoming block only decides which server
        // table to use.
        return mutableListOf(
            OperationDTO(
                uuid,
                it.serverTable,
                mutableListOf("data"),
                Command.UPDATE,
                BlockDataDTO().apply {
                    this.cover = this@BlockSubmitUpdateCoverOpsBuilder.cover
                }
            )
        )
    }
}
