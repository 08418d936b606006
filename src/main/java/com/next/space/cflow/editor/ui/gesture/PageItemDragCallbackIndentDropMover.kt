package com.next.space.cflow.editor.ui.gesture

import android.project.com.editor_provider.model.originalParentId
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.rootSubNodeGroup
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.common.BlockFindPathDbFunction
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class PageItemDragCallbackIndentDropMover(
    private val source: BlockDTO,
    private val target: BlockDTO,
    private val willLocationIndent: Int,
    private val dropLine: Int
) : Function<Box<BlockDTO>, ObservableSource<*>> {
    override fun apply(it: Box<BlockDTO>): ObservableSource<*> {
        // Skipped when source is target, since the path to a block always contains the block
        // itself.
        if (source.uuid != target.uuid) {
            val findPath =
                BlockFindPathDbFunction(target.uuid ?: "").apply(it).map { it.uuid ?: "" }
            val sourceAtOriginalId = findPath.contains(source.uuid ?: "")
            // If source lies on target's path, moving it there would make it its own descendant,
            // so the drop is refused.
            if (sourceAtOriginalId) {//不能拖拽到自己的子节点 会形成环
                throw RuntimeException(applicationContext.getString(com.next.space.cflow.resources.R.string.cant_move))
            }
        }

        /**
         * 集合的子节点只能是page
         */
        if (target.type == BlockType.COLLECTION_VIEW
            || target.type == BlockType.COLLECTION_VIEW_PAGE
        ) {
            if (source.type != BlockType.Page) {
                throw RuntimeException(applicationContext.getString(R.string.pageitemdragcallback_kt_str_0))
                //集合的子节点只能是page
            }
        }
        // Three cases by drop depth: deeper than target nests under it, equal depth makes a
        // sibling, shallower climbs (target indent - willLocationIndent) ancestors.
        return if (willLocationIndent > (target._localIndent ?: 0)) {
            /**
             * 直接追加到target的uuid到上面
             */
            if (!target.subNodes.isNullOrEmpty() && target.subNodes!![0] == source.uuid) {
                //已经在了
                Observable.empty<Any>()
            } else BlockRepository.moveBlock(
                source.uuid ?: "",
                target.uuid ?: "",
                if (target.subNodes.isNullOrEmpty()) {
                    null
                } else {
                    target.subNodes!![0]
                },
                null,
                group = target.rootSubNodeGroup
            )
        } else if (willLocationIndent == (target._localIndent ?: 0)) {
            val originalParentId = target.originalParentId

            val underNode: BlockDTO? = it.query()
                .equal(BlockDTO_.uuid, originalParentId, QueryBuilder.StringOrder.CASE_SENSITIVE).build()
                .find().firstOrNull()

            // Throws when the parent of target is not in the local box.
            val find = underNode!! //target对应的上层节点

            // dropLine 1 places source before target; any other value places it after target.
            return BlockRepository.moveBlock(
                source.uuid ?: "",
                find.uuid ?: "",
                before = target.uuid.takeIf { dropLine == 1 },
                after = target.uuid.takeIf { dropLine != 1 },
                group = target.rootSubNodeGroup
            )

        } else {
            //需要找到一个newParent uuid
            val level =
                (target._localIndent ?: 0) - willLocationIndent
            val originalParentId = target.originalParentId
            var newParent: BlockDTO? = null
            // Throws when target's parent is missing locally, and likewise for each ancestor
            // climbed below.
            var iterator: BlockDTO = it.getSafe((originalParentId ?: "").toObjectBoxId())
                ?: throw NullPointerException()
            var after: BlockDTO = target
            //沿父节点向上查找level层, after为iterator下的直接子节点
            for (i in 0..level - 1) {
                newParent = iterator
                iterator = it.getSafe(iterator.originalParentId.toObjectBoxId())
                    ?: throw NullPointerException()
                after = newParent!!
            }
            // Tag is the calling frame's file and method, so log switching follows the caller.
            val tag = Thread.currentThread().stackTrace[2].let { "${it.fileName}-${it.methodName}" }
            if (saveLogForTag(tag)) {
                enqueueLog(
                    LogLevel.D,
                    tag,
                    "=================>move to newParent:${iterator.title}    after:${after.title}"
                )
            }

            BlockRepository.submitAsCurrentSpaceTransArgs(
                BlockSubmit.moveBlock(
                    source.uuid ?: "",
                    iterator.uuid ?: "", false,
                    after.uuid,
                    group = iterator.rootSubNodeGroup
                ).toOpListResult()
            )
        }
    }

}
