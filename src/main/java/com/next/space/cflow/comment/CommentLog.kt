/*
 * Records an analytics event for a comment action. save loads the block and its discussion from
 * the local ObjectBox store, and decides whether the comment sits on a page, on a block's text, or
 * on the block as a whole. It then sends an AppLogBuilder event carrying that placement, the entry
 * location and the block type. Callers pass the public constants as event titles and locations,
 * and the private constants name the event properties and their values. All lookups run inside the
 * BlockRepository.getBox() chain, and the send itself is moved to the io scheduler.
 */
package com.next.space.cflow.comment

import android.project.com.editor_provider.model.getDisplayTitle
import com.next.space.block.model.CommentDTO
import com.next.space.block.model.DiscussionDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.utils.isPageType
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.user.provider.tracker.AppLogBuilder
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

object CommentLog {

    const val UPDATES: String = "updates"

    /**
     * page类型
     */
    const val PAGE: String = "page"

    /**
     * notice类型
     */
    const val NOTICE: String = "notice"

    /**
     * 编辑评论
     */
    const val EVENT_TYPE_EDIT: String = "edit_comment"

    /**
     * 添加评论或者回复评论
     */
    const val EVENT_TYPE_ADD: String = "add_comment"

    /**
     * 删除评论或者删除评论回复
     */
    const val EVENT_TYPE_DEL: String = "del_comment"

    /**
     * 标记评论为已解决状态
     */
    const val EVENT_TYPE_RESOLVE: String = "resolve_comment"

    /**
     * 标记评论为未解决状态
     */
    const val EVENT_TYPE_REOPEN: String = "reopen_comment"

    /**
     * Property keys of the sent event, each paired with one value in the properties list.
     */
    private const val COMMENT_TYPE = "comment_type"
    private const val COMMENT_LOCATION = "comment_pos"
    private const val BLOCK_TYPE = "block_type"

    /**
     * The three possible values of comment_type, chosen in save from where the discussion is
     * found.
     */
    private const val TYPE_PAGE = "page"
    private const val TYPE_CONTENT = "content"
    private const val TYPE_BLOCK = "block"

    /**
     * blockId: 评论所属的block id
     * commentId: 评论id
     * discussionId: 讨论id
     * eventType: 评论对应的eventtype
     * location: 评论所在的地方, 通过哪里进入评论界面
     */
    fun save(
        blockId: String,
        commentId: String? = null,
        discussionId: String? = null,
        eventType: String,
        location: String
    ) {
        // Nothing happens until subscribe() at the end, and a missing block ends the chain with an
        // error before any event is built.
        BlockRepository.getBox()
            .map {
                // 当前block
                val block = it.getSafe(blockId.toObjectBoxId())
                    ?: throw RuntimeException("")

                val actualBlock = run {
                    // Tags the error-level log with the file and method of the frame at index 2 of
                    // the current thread's stack, then passes the same block on unchanged.
                    Thread.currentThread().stackTrace[2].run {
                        "$fileName-$methodName"
                    }.let { name ->
                        name to "当前操作的block == ${block.getDisplayTitle()} , 类型 == ${block.type}"
                    }.let { (name, msg) ->
                        enqueueLog(LogLevel.E, name, msg)
                    }
                    block
                }

                // 当前评论
                val discussion = (if (!discussionId.isNullOrEmpty()) {
                    // 回复
                    it.store.boxFor(DiscussionDTO::class.java).getSafe(discussionId.toObjectBoxId())
                } else if (!commentId.isNullOrEmpty()) {
                    // 评论
                    val discussionDao = it.store.boxFor(DiscussionDTO::class.java)
                    // For a plain comment id, the discussion is found through the comment's
                    // parentId, so the comment must already be stored with its parent set.
                    val commentDao = it.store.boxFor(CommentDTO::class.java)
                    val firstDis = commentDao
                        .getSafe(commentId.toObjectBoxId())
                        ?.parentId
                        .let { discussionDao.getSafe((it ?: "").toObjectBoxId()) }
                    firstDis
                } else {
                    // With neither id given, the discussion is null and the map throws, so callers
                    // must pass a discussionId or a commentId that resolves.
                    null
                }) ?: throw RuntimeException("")

                // 评论所在的地方
                val type = if (actualBlock.type.isPageType()) {
                    TYPE_PAGE // 页面评论
                } else {
                    // 查找评论在哪里 页面文本? 还是具体的块?
                    val segmentDTO = actualBlock.data?.segments?.firstOrNull {
                        // A block's text counts as holding the comment when any segment lists the
                        // discussion uuid.
                        it.discussions?.contains(discussion.uuid) == true
                    }
                    // Example: a non-page block whose caption, but no segment, lists the
                    // discussion gives "content", and one that lists it nowhere gives "block".
                    if (segmentDTO == null) {
                        actualBlock.data?.caption?.firstOrNull {
                            it.discussions?.contains(discussion.uuid) == true
                        }?.let {
                            TYPE_CONTENT // 页面文本评论
                        } ?: TYPE_BLOCK // 块评论
                    } else TYPE_CONTENT
                }

                // onErrorComplete drops any failure from send, so a logging error never reaches
                // the outer chain.
                Observable.fromCallable {
                    AppLogBuilder().run {
                        title = eventType
                        properties = listOf(
                            COMMENT_TYPE to type,
                            COMMENT_LOCATION to location,
                            BLOCK_TYPE to actualBlock.type?.value
                        )
                        isAssemble = true
                        this.send()
                    }
                }.subscribeOn(Schedulers.io()).onErrorComplete().subscribe()
                // Gives the map a value to emit, since only the side effects matter.
                Unit
            }.subscribe()
    }
}
