package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.sdk.CommonlyBlockBuilder
import com.next.space.cflow.user.provider.UserProvider

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class BlockRepositoryCreateBlockInWorkspace(
    private val type: BlockType?,
    private val parentId: String?,
    private val isAfter: Boolean,
    private val locationId: String?,
) : Function<BlockDTO, ObservableSource<OpListResult<BlockDTO>>> {

    override fun apply(workspace: BlockDTO): ObservableSource<OpListResult<BlockDTO>> {
        // A null workspace uuid falls back to the selected workspace, read synchronously.
        val spaceUuid = workspace.uuid

        val newBlock: BlockDTO = CommonlyBlockBuilder()
            .setType(type)
            .setParentId(parentId)
            .setSpaceId(spaceUuid
                ?: UserProvider.getInstance().selectedWorkspaceSync?.uuid)
            .build()
            .apply {
                // Creation and update times start equal, as do creator and updater, for a block
                // that was never edited.
                createdAt = System.currentTimeMillis()
                updatedAt = createdAt
                createdBy = UserProvider.getInstance().loginUserIdBlock
                updatedBy = createdBy
            }

        return BlockSubmit.createBlockOp(
            newBlock,
            isAfter = isAfter,
            beforeOrAfter = locationId,
        )
    }
}
