package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.CommentDTO
import com.next.space.block.model.DiscussionDTO
import com.next.space.block.model.DiscussionDTO_
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.ServerTable
import com.next.space.block.request.args.SubNodes
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.toOpListResult
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.functions.Function
import java.util.UUID

/**
 * Builds a new comment on [blockId]. It joins the discussion [setDiscussionId] when given;
 * otherwise the block's latest open discussion, unless [forceNewDiscussion] asks for a new one or
 * [contextText] (the commented words) is given: the new discussion quotes [contextText]. The
 * result value is the new comment's discussion id.
 */
internal class BlockSubmitCommentOpsBuilder(
    private val text: CharSequence?,
    private val blockId: String,
    private val setDiscussionId: String?,
    private val contextText: CharSequence?,
    private val forceNewDiscussion: Boolean?,
) : Function<Pair<Box<BlockDTO>, String>, OpListResult<String>> {

    override fun apply(args: Pair<Box<BlockDTO>, String>): OpListResult<String> {
        val (box, loginUserId) = args
        val content = text
        if (content.isNullOrEmpty()) {
            throw RuntimeException(applicationContext.getString(R.string.please_enter_the_content_of_the_comment))
        }
        val block = box.findById(blockId)
        val spaceId = block?.spaceId
        val now = System.currentTimeMillis()
        val discussionId = setDiscussionId?.takeIf { it.isNotEmpty() }
            ?: if (forceNewDiscussion == true || !contextText.isNullOrEmpty()) null else findOpenDiscussion(box)
        val parentDiscussionId = discussionId ?: UUID.randomUUID().toString()
        val commentId = UUID.randomUUID().toString()
        val operations = mutableListOf<OperationDTO>()
        operations.add(
            OperationDTO(
                commentId,
                ServerTable.COMMENT,
                command = Command.SET,
                args = CommentDTO().apply {
                    this.uuid = commentId
                    this.spaceId = spaceId
                    this.parentId = parentDiscussionId
                    this.status = BlockStatus.NORMAL
                    this.createdAt = now
                    this.createdBy = loginUserId
                    this.updatedAt = now
                    this.updatedBy = loginUserId
                    this.text = with(BlockSubmit) { content.toSegments() }
                }
            )
        )
        if (discussionId == null) {
            val newDiscussionId = parentDiscussionId
            operations.add(
                OperationDTO(
                    newDiscussionId,
                    ServerTable.DISCUSSION,
                    command = Command.SET,
                    args = DiscussionDTO().apply {
                        this.uuid = newDiscussionId
                        this.spaceId = spaceId
                        this.parentId = blockId
                        this.resolved = false
                        this.status = BlockStatus.NORMAL
                        this.createdAt = now
                        this.createdBy = loginUserId
                        this.updatedAt = now
                        this.updatedBy = loginUserId
                        this.comments = mutableListOf(commentId)
                        this.context = contextText?.takeIf { it.isNotEmpty() }
                            ?.let { with(BlockSubmit) { it.toSegments() } }
                    }
                )
            )
            operations.add(
                OperationDTO(
                    blockId,
                    ServerTable.BLOCK,
                    arrayListOf("discussions"),
                    Command.LISTAFTER,
                    SubNodes(newDiscussionId)
                )
            )
        } else {
            operations.add(
                OperationDTO(
                    discussionId,
                    ServerTable.DISCUSSION,
                    arrayListOf("comments"),
                    Command.LISTAFTER,
                    SubNodes(commentId)
                )
            )
        }
        return operations.toOpListResult(parentDiscussionId)
    }

    // the block's newest discussion that is neither resolved nor deleted
    private fun findOpenDiscussion(box: Box<BlockDTO>): String? =
        box.store.boxFor(DiscussionDTO::class.java).query()
            .equal(DiscussionDTO_.parentId, blockId, QueryBuilder.StringOrder.CASE_SENSITIVE)
            .build()
            .find()
            .filter { it.resolved != true && it.status == BlockStatus.NORMAL }
            .maxByOrNull { it.createdAt ?: 0L }
            ?.uuid
}
