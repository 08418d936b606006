package com.next.space.cflow.editor.ui.gesture

import android.project.com.editor_provider.model.originalParentId
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.rootSubNodeGroup
import com.next.space.cflow.arch.widget.ViewDropAnchor
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.common.BlockFindPathDbFunction
import com.zenrorel.application.applicationContext

import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import com.next.space.cflow.resources.R

/**
 * 将源节点移动到到目标节点的上面或者下面
 */
internal class DrawerSideItemDragListenerTopOrBottomMover(
    val source: BlockDTO,
    val target: BlockDTO,
    val willLocationIndent: Int,
    val listener: DrawerSideItemDragListener,
    val anchor: ViewDropAnchor,
) : Function<Box<BlockDTO>, ObservableSource<*>> {

    override fun apply(box: Box<BlockDTO>): ObservableSource<*> {

        // Dropping a node onto itself skips the cycle check, since the target's own path would
        // always contain it, unless the deeper indent would nest the node under itself.
        if (source.uuid != target.uuid || willLocationIndent > listener.getIndent(target)) {
            /**防止节点嵌套死锁*/
            val path = BlockFindPathDbFunction(target.uuid ?: "").apply(box)
            // Null uuids compare as empty strings on both sides of this membership test.
            if ((source.uuid ?: "") in path.map { it.uuid ?: "" }) {
                throw RuntimeException(
                    applicationContext.getString(R.string.cant_move)
                )
            }
        }

        // An indent deeper than the target's means the source becomes a child of the target.
        if (willLocationIndent > listener.getIndent(target)) {
            // With no children, the source is moved in without subNodes or afterNodeId.
            if (target.subNodes.isNullOrEmpty()) {
                return BlockRepository.moveBlock(
                    from = source.uuid ?: "",
                    to = target.uuid ?: "",
                    before = null,
                    after = null,
                    group = target.rootSubNodeGroup
                )
            } else {
                // The source is already the first child, so no move is submitted and the stream
                // completes empty.
                if (target.subNodes!![0] == source.uuid) {
                    return Observable.empty<Any>()
                }
                // The current first child is passed as subNodes with no afterNodeId to place the
                // source at the head.
                return BlockRepository.moveBlock(
                    from = source.uuid ?: "",
                    to = target.uuid ?: "",
                    before = target.subNodes!![0],
                    after = null,
                    group = target.rootSubNodeGroup
                )
            }
        } else if (willLocationIndent != (target._localIndent ?: 0)) {
            // 缩进变小时，逐级向上查找新的父节点
            val deep = (target._localIndent ?: 0) - willLocationIndent
            // Start from the target's parent. The !! throws if that parent is not in the box.
            var sinkNode = box.query().equal(
                BlockDTO_.uuid, target.originalParentId,
                QueryBuilder.StringOrder.CASE_SENSITIVE
            ).build()
                .find().firstOrNull()!!
            var afterNode = target
            // Walk up deep levels. For example, target indent 3 and willLocationIndent 1 give deep
            // 2: two steps up. afterNode ends one level below sinkNode, so the source lands right
            // after that ancestor.
            for (i in 0 until deep) {
                val newNode = box.query().equal(
                    BlockDTO_.uuid, sinkNode.originalParentId,
                    QueryBuilder.StringOrder.CASE_SENSITIVE
                ).build()
                    .find().firstOrNull()!!
                afterNode = sinkNode
                sinkNode = newNode
            }

            // Frame 2 is taken as the caller for the log tag. The log is written only when
            // saveLogForTag allows that tag.
            Thread.currentThread().stackTrace[2].apply {
                val tag = "$fileName-$methodName"
                if (saveLogForTag(tag)) {
                    val log =
                        "=================>move to newParent:${sinkNode.title}    after:${afterNode.title}"
                    enqueueLog(LogLevel.D, tag, log)
                }
            }

            // Unlike the other branches, this submits through BlockSubmit with an explicit
            // afterNodeId under the found ancestor.
            return with(BlockRepository) {
                BlockSubmit.moveBlock(
                    uuid = source.uuid ?: "",
                    to = sinkNode.uuid ?: "",
                    isAfter = true,
                    locationId = afterNode.uuid,
                    group = sinkNode.rootSubNodeGroup,
                ).toOpListResult().submitAsCurrentSpaceTransArgs()
            }
        } else {
            // At the same indent the source becomes a sibling under the target's parent. TOP
            // passes the target as subNodes, BOTTOM passes it as afterNodeId, and exactly one of
            // the two is set.
            return BlockRepository.moveBlock(
                from = source.uuid ?: "",
                to = target.originalParentId ?: "",
                before =
                    if (anchor == ViewDropAnchor.TOP) {
                        target.uuid
                    } else null,
                after = if (anchor == ViewDropAnchor.TOP) null else target.uuid,
                group = target.rootSubNodeGroup
            )
        }
    }
}
