package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.enums.RootSubNodeGroup
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.model.OpListResult
import io.reactivex.rxjava3.functions.Function

/**
 * Links the new block into its parent's subNodes, after [beforeOrAfter] when [isAfter] is true,
 * before it when false. With null it goes after [beforeOrAfter] when one is given, and is not
 * linked at all without one (an inline page only referenced from its parent's text). A block
 * placed right under the space gets the permissions of its [group].
 */
internal class BlockSubmitNewBlockParentLinker(
    private val group: RootSubNodeGroup,
    private val isAfter: Boolean?,
    private val blockDTO: BlockDTO,
    private val beforeOrAfter: String?,
) : Function<List<OperationDTO>, OpListResult<BlockDTO>> {
    override fun apply(createOps: List<OperationDTO>): OpListResult<BlockDTO> {
        OpUtils.checkRootPermission(blockDTO, group)
        val insertOps = when (isAfter) {
            true -> OpUtils.listAfter(blockDTO.parentId, blockDTO.spaceId, blockDTO.uuid, beforeOrAfter)
            false -> OpUtils.listBefore(blockDTO.parentId, blockDTO.spaceId, blockDTO.uuid, beforeOrAfter)
            null -> if (beforeOrAfter != null) {
                OpUtils.listAfter(blockDTO.parentId, blockDTO.spaceId, blockDTO.uuid, beforeOrAfter)
            } else {
                emptyList()
            }
        }
        return OpListResult(createOps + insertOps, blockDTO)
    }
}
