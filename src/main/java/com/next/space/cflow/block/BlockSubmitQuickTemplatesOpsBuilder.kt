package com.next.space.cflow.block

import com.next.space.block.model.SpaceViewDTO
import com.next.space.block.model.SpaceViewSettingDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.ServerTable
import io.reactivex.rxjava3.functions.Function

class BlockSubmitQuickTemplatesOpsBuilder(private val quickTemplates: List<String>) :
    Function<SpaceViewDTO, List<OperationDTO>> {
    override fun apply(spaceView: SpaceViewDTO): List<OperationDTO> {
        // Sends only the "setting" path with an UPDATE, so other setting fields left null in the
        // new object are not meant to be overwritten.
        return mutableListOf(
            OperationDTO(
                spaceView.uuid ?: "", ServerTable.SPACE_VIEW, arrayListOf("setting"),
                Command.UPDATE,
                SpaceViewSettingDTO().apply {
                    this.quickTemplates = this@BlockSubmitQuickTemplatesOpsBuilder.quickTemplates
                })
        )
    }
}
