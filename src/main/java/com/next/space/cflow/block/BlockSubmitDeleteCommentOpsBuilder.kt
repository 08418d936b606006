package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.CommentDTO
import com.next.space.block.model.DiscussionDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.ServerTable
import com.next.space.block.request.args.SubNodes
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.toOpListResult
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.hash.toMurmurHash
import com.zenrorel.objectbox.getSafe

import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

internal class BlockSubmitDeleteCommentOpsBuilder(
    private val commentId: String
) : Function<Box<BlockDTO>, OpListResult<String>> {

    override fun apply(increBlockBox: Box<BlockDTO>): OpListResult<String> {
        // Comments and discussions are keyed by the murmur hash of their uuid, so the string id
        // must be hashed before lookup.
        val increCommentDTO = increBlockBox.store.boxFor(CommentDTO::class.java).getSafe(commentId.toMurmurHash())
            ?: throw RuntimeException(getApplicationContext().getString(R.string.no_comments_found))
        // A missing parent discussion raises the same "no comments found" error as a missing
        // comment.
        val parentDiscussion = increBlockBox.store.boxFor(DiscussionDTO::class.java).getSafe(increCommentDTO.parentId.orEmpty().toMurmurHash())
            ?: throw RuntimeException(getApplicationContext().getString(R.string.no_comments_found))
        // With more than one comment, only this comment is marked deleted and unlinked; the
        // discussion survives.
        val operations = if ((parentDiscussion.comments?.size ?: 0) > 1) {
            mutableListOf<OperationDTO>(
                OperationDTO(
                    commentId,
                    ServerTable.COMMENT,
                    arrayListOf("status"),
                    Command.UPDATE,
                    BlockStatus.DELETED.value
                ),
                OperationDTO(
                    parentDiscussion.uuid ?: "",
                    ServerTable.DISCUSSION,
                    arrayListOf("comments"),
                    Command.LISTREMOVE,
                    SubNodes(commentId)
                )
            )
        } else {
            // Removing the last comment also marks the discussion deleted and unlinks it from the
            // owning block's discussions, so no empty discussion remains. A comment count of zero
            // or null also takes this branch.
            mutableListOf(
                OperationDTO(
                    commentId,
                    ServerTable.COMMENT,
                    arrayListOf("status"),
                    Command.UPDATE,
                    BlockStatus.DELETED.value
                ),
                OperationDTO(
                    parentDiscussion.uuid ?: "",
                    ServerTable.DISCUSSION,
                    arrayListOf("comments"),
                    Command.LISTREMOVE,
                    SubNodes(commentId)
                ),
                OperationDTO(//删除回复
                    parentDiscussion.uuid ?: "",
                    ServerTable.DISCUSSION,
                    arrayListOf("status"),
                    Command.UPDATE,
                    BlockStatus.DELETED.value
                ),
                OperationDTO(
                    parentDiscussion.parentId ?: "",
                    ServerTable.BLOCK,
                    arrayListOf("discussions"),
                    Command.LISTREMOVE,
                    SubNodes(parentDiscussion.uuid ?: "")
                )
            )
        }

        return operations.toOpListResult(commentId)
    }
}
