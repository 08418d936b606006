package com.next.space.cflow.block

import android.project.com.editor_provider.model.getServerTable
import android.project.com.editor_provider.model.serverTable
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.IconDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import io.reactivex.rxjava3.functions.Function

class BlockSubmitUpdateIconOpsBuilder(private val uuid: String, private val icon: IconDTO) :
    Function<BlockDTO, List<OperationDTO>> {
    override fun apply(it: BlockDTO): List<OperationDTO> {
        // Targets the constructor uuid; the incoming block only picks the server table.
        return mutableListOf(
            OperationDTO(
                uuid,
                it.serverTable,
                mutableListOf("data"),
                Command.UPDATE,
                BlockDataDTO().apply {
                    this.icon = this@BlockSubmitUpdateIconOpsBuilder.icon
                }
            )
        )

    }

}
