package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.utils.commentIsOpen
import com.next.space.cflow.comment.entity.CommentType
import com.next.space.cflow.comment.entity.CommentVo
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.hash.toMurmurHash
import com.zenrorel.objectbox.getSafe
import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Builds the comment list for a block, a whole page, or a table and its rows, led by a toggle item
 * that carries the comment count.
 */
internal class BlockRepositoryCommentsVoBuilder(
    private val blockId: String,
    private val isFullPage: Boolean,
    private val resolver: Boolean,
    private val discussionIds: Array<String>?,
    private val forceOpen: Boolean
) :
    Function<Pair<Box<BlockDTO>, UserDTO>, ObservableSource<List<CommentVo>>> {
    @Throws(Throwable::class)
    override fun apply(it: Pair<Box<BlockDTO>, UserDTO>): ObservableSource<List<CommentVo>> {
        val box = it.first
        val userDTO = it.second

        // Blocks are stored under the murmur hash of their id, so every lookup hashes the id
        // first.
        val block = box.getSafe(blockId.toMurmurHash())

        if (block == null) {
            throw RuntimeException(applicationContext.getString(R.string.blocksubmit_kt_str_4))
        }

        val pageAllBlock = if (isFullPage) {
            EditorRepository.getPageAllBlock(box, block)
        } else when (block.type) {
            BlockType.TABLE_ROW -> {

                // A table row's comments are shown with its whole table, so the parent table is
                // looked up.
                val table = box.getSafe((block.parentId ?: "").toMurmurHash())

                if (table == null) {
                    throw RuntimeException(applicationContext.getString(R.string.block_not_found))
                }

                // The table itself is appended after its child rows so that its own comments are
                // included too.
                box.getSafe(table.subNodes?.map { it.toMurmurHash() }.orEmpty()).toMutableList().also {
                    it.add(table)
                }
            }

            BlockType.TABLE -> {
                box.getSafe(block.subNodes?.map { it.toMurmurHash() }.orEmpty()).toMutableList().also {
                    it.add(block)
                }
            }

            else -> listOf(block)
        }

        // Eager concatenation still keeps block order, and delayError lets the blocks that succeed
        // emit before any error is raised.
        return Observable.concatArrayEagerDelayError(
            *pageAllBlock.map {
                BlockRepository.getBlockCommentVo(it, box, resolver, userDTO, blockId, discussionIds)
            }.toTypedArray()
        ).collectInto(ArrayList<CommentVo>(), BlockRepositoryCommentsVoCollector)
            .toObservable().map { list ->
            if (list.isEmpty()) return@map list
            (list.toMutableList()).apply {
                //评论开关 item，记录评论数目
                val toggle = CommentVo().apply {
                    // The toggle goes first and counts only COMMENT items, never drafts.
                    type = CommentType.COMMENT_TOGGLE
                    commentIsOpen = block.commentIsOpen
                    commentCount = list.filter { item -> item.type == CommentType.COMMENT }.size
                }
                add(0, toggle)

                //评论未展开且未强制展开时，只保留草稿和开关
                if (!block.commentIsOpen && !forceOpen) {
                    // When comments are collapsed and not forced open, drafts are still returned
                    // so they stay editable.
                    return@map filter { item -> item.type == CommentType.DRAFT || item.type == CommentType.COMMENT_TOGGLE }
                }
            }
        }
    }
}
