package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.block.OpUtils
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.toOpListResult
import com.next.space.cflow.block.sdk.CommonlyBlockBuilder
import com.next.space.cflow.user.provider.UserProvider
import java.util.LinkedHashMap

/**
 * chain: <table,rowBlock, op>
 * return: rowBlock
 */
internal class SimpleTableRepositoryNewRowOpsBuilder(
    private val tableBlock: BlockDTO,
    private val locationId: String?,
    private val isAfter: Boolean
) :
    io.reactivex.rxjava3.functions.Function<Unit, OpListResult<BlockDTO>> {
    /**
     * Returns the new row block together with the ops that create it and insert it into the
     * table's sub nodes.
     */
    override fun apply(it: Unit): OpListResult<BlockDTO> {
        // add table row
        val blockType: BlockType = BlockType.TABLE_ROW
        val parentId = tableBlock.uuid

        // Falls back to the currently selected workspace when the table carries no space id.
        val developSpaceId = tableBlock.spaceId ?: UserProvider.getInstance().getSelectedWorkspaceSync()
            ?.uuid

        val builder = CommonlyBlockBuilder()
        builder.setType(blockType)
        builder.setParentId(parentId)

        builder.setSpaceId(developSpaceId)


        // 初始化数据
        val blockDTO = builder.build()

        blockDTO.createdAt = System.currentTimeMillis()
        // Created and updated times share one timestamp, so a new row reads as never edited.
        blockDTO.updatedAt = blockDTO.createdAt
        // userId set
        blockDTO.createdBy = UserProvider.getInstance().getLoginUserIdBlock()
        blockDTO.updatedBy = blockDTO.createdBy

        blockDTO.data?.apply {
            // An empty map that keeps insertion order, giving the row no cell values yet.
            collectionProperties = LinkedHashMap()
        }

        val ops = OpUtils.createBlock(blockDTO).toMutableList()
        ops.add(OpUtils.addSubNode(tableBlock, blockDTO.uuid.orEmpty(), locationId, isAfter))
        return ops.toOpListResult(blockDTO)
    }
}
