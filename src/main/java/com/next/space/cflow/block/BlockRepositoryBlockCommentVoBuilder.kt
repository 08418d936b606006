package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.UserDTO
import com.next.space.cflow.block.model.MaxPermission
import com.next.space.cflow.comment.entity.CommentVo
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

/** Builds the block's `List<CommentVo>` for the resolved permission. */
internal class BlockRepositoryBlockCommentVoBuilder(
    private val blockDTO: BlockDTO,
    private val box: Box<BlockDTO>,
    private val resolver: Boolean,
    private val loginUser: UserDTO?,
    private val blockId: String,
    private val discussionIds: Array<String>?
) : Function<MaxPermission, List<CommentVo>> {
    /**
     * Every captured value is passed through unchanged; only the permission comes from upstream,
     * so the result is rebuilt for each permission emitted.
     */
    override fun apply(currentPermission: MaxPermission): List<CommentVo> =
        BlockRepository.getBlockCommentVoSync(
            currentPermission,
            blockDTO,
            box,
            resolver,
            loginUser,
            blockId,
            discussionIds
        )
}
