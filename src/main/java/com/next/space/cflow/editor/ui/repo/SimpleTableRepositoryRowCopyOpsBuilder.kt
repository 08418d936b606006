package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.block.OpUtils
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.toOpListResult
import com.next.space.cflow.block.sdk.CommonlyBlockBuilder
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.arch.json.GsonFactory
import io.reactivex.rxjava3.functions.Function

/**
 * 在 rowBlock 之后插入一行，数据拷贝自 rowBlock
 * return: 新行
 */
internal class SimpleTableRepositoryRowCopyOpsBuilder(private val tableBlock: BlockDTO, private val rowBlock: BlockDTO) :
    Function<Unit, OpListResult<BlockDTO>> {
    /**
     * The copy is a new block with its own id, owner and timestamps; only the data is taken from
     * rowBlock.
     */
    override fun apply(it: Unit): OpListResult<BlockDTO> {
        // add table row
        val blockType: BlockType = BlockType.TABLE_ROW
        val parentId = tableBlock.uuid

        val developSpaceId = tableBlock.spaceId ?: UserProvider.getInstance().getSelectedWorkspaceSync()
            ?.uuid

        val builder = CommonlyBlockBuilder()
        builder.setType(blockType)
        builder.setParentId(parentId)

        builder.setSpaceId(developSpaceId)


        // 初始化数据
        val blockDTO = builder.build()

        blockDTO.createdAt = System.currentTimeMillis()
        blockDTO.updatedAt = blockDTO.createdAt
        // userId set
        blockDTO.createdBy = UserProvider.getInstance().getLoginUserIdBlock()
        blockDTO.updatedBy = blockDTO.createdBy

        // copy row data
        blockDTO.data = rowBlock.data?.let { origData ->
            val gson = GsonFactory.createGson(false, false)
            // A JSON round trip gives a deep copy, so later edits to the new row's data do not
            // touch rowBlock.
            gson.fromJson<BlockDataDTO>(gson.toJson(origData), BlockDataTypeToken().type)
        }



        val ops = OpUtils.createBlock(blockDTO).toMutableList()
        // true places the new row directly after rowBlock in the table.
        ops.add(OpUtils.addSubNode(tableBlock, blockDTO.uuid.orEmpty(), rowBlock.uuid, true))
        return ops.toOpListResult(blockDTO)
    }
}
