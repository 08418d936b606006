/*
 * Moves a source block in the block tree to the place a drop implies, given the target block, the
 * indent the drop would land at, and a drop line flag. It runs as an RxJava Function over an
 * ObjectBox Box. First it refuses to move a block into its own subtree by checking the path found
 * for the target. Then it compares the requested indent with the target's local indent to nest
 * under the target, sit beside it, or climb to an ancestor. The chosen parent and neighbour go to
 * BlockRepository.moveBlock.
 */
package com.next.space.cflow.editor.ui.gesture

import android.app.Application
import android.project.com.editor_provider.model.originalParentId
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.common.BlockFindPathDbFunction
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId
import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 根据目标节点和放置缩进计算新的父节点和位置并移动
 */
internal class DropMoveBoxFunction(
    private val source: BlockDTO,
    private val target: BlockDTO,
    private val willLocationIndent: Int,
    private val dropLine: Int,
) : Function<Box<BlockDTO>, ObservableSource<out Boolean>> {
    override fun apply(it: Box<BlockDTO>): ObservableSource<out Boolean> {

        if (source.uuid != target.uuid) {
            val lastTargetNodeParentUUIDs =
                BlockFindPathDbFunction(target.uuid ?: "").apply(it).map { it.uuid ?: "" }
            // A source uuid on the target's path means the target lies below the source, so the
            // move throws with the localized cant_move text.
            if (lastTargetNodeParentUUIDs.contains((source.uuid ?: ""))) {
                //递归向下移动。
                throw RuntimeException(
                    getApplicationContext().getString(
                        R.string.cant_move
                    )
                )
            }
        }

        // A deeper indent makes the source a child of the target; for example, target indent 2
        // with requested indent 3 lands here.
        return if (
            willLocationIndent > (target._localIndent
                ?: 0)
        ) {
            if (target.subNodes
                    .isNullOrEmpty()
            ) {
                BlockRepository.moveBlock(source.uuid ?: "", target.uuid ?: "", null, null)
            } else {
                //已经是target的第一个子节点，无需移动
                if (target.subNodes!![0] == source.uuid) {
                    // The source is already the first child, so nothing is emitted and no move
                    // happens.
                    Observable.empty()
                } else {
                    BlockRepository.moveBlock(
                        source.uuid ?: "", target.uuid ?: "", target.subNodes!![0], null
                    )
                }
            }

        } else if (willLocationIndent == (target._localIndent ?: 0)) {
            //与target同级，移动到target的父节点下
            BlockRepository.moveBlock(
                source.uuid ?: "",
                target.originalParentId ?: "",
                if (dropLine == 1) target.uuid else null,
                if (dropLine == 1) null else target.uuid,
            )

        } else {
            //计算层级差
            val diff = (target._localIndent ?: 0) - willLocationIndent
            //以目标节点为第一个参照坐标，向上查询diff层
            var right: BlockDTO? = target
            // Climbing starts with right at the target and left at its parent; the non-null
            // assertions throw if an ancestor is not in the box.
            var left = it.getSafe(target.originalParentId.toObjectBoxId())!!

            // With target indent 3 and requested indent 1, diff is 2: right ends at the
            // grandparent and left at the great-grandparent, so the source lands at indent 1 after
            // the target's ancestor.
            for (i in 0 until diff) {
                right = left
                left = it.getSafe(left.originalParentId.toObjectBoxId())!!
            }

            // The tag comes from a caller stack frame, and the entry is queued only when
            // saveLogForTag allows that tag.
            val clazzName = Thread.currentThread().stackTrace[2]
            val tag = "${clazzName.fileName}-${clazzName.methodName}"
            if (saveLogForTag(tag)) {
                enqueueLog(
                    LogLevel.D,
                    tag,
                    ("=================>move to newParent:" +
                            "${left.title}    after:${right?.title}").toString()
                )
            }
            BlockRepository.moveBlock(
                source.uuid ?: "", left.uuid ?: "", null, right?.uuid
            )
        }

    }

}
