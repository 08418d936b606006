package com.next.space.cflow.editor.ui.gesture

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.widget.ViewDropAnchor
import com.next.space.cflow.block.BlockRepository
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId
import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Moves the source above or below the target, nesting it, outdenting it or keeping it level
 * according to the indent the drop would land at.
 */
class BlockItemContainerDragListenerTopOrBottomMover(
    private val willLocationIndent: Int,
    private val listener: BlockItemContainerDragListener,
    private val target: BlockDTO,
    private val source: BlockDTO,
    private val anchor: ViewDropAnchor,
) : Function<Box<BlockDTO>, ObservableSource<out Boolean>> {

    override fun apply(box: Box<BlockDTO>): ObservableSource<out Boolean> {
        val obs: Observable<Boolean>
        // A deeper indent than the target's makes the source the target's first child.
        if (willLocationIndent > with(listener) { target.getIndent() }) {
            val notNullTarget = target
            val nestedMap = notNullTarget.subNodes
            if (nestedMap?.isNotEmpty() == true) {
                // If the source is already the first child, no move is emitted.
                obs = if (nestedMap[0] == source.uuid) {
                    Observable.empty()
                } else {
                    BlockRepository.moveBlock(
                        source.uuid ?: "",
                        notNullTarget.uuid ?: "",
                        nestedMap[0],
                        null
                    )
                }
            } else {
                obs = BlockRepository.moveBlock(
                    source.uuid ?: "",
                    notNullTarget.uuid ?: "",
                    null,
                    null
                )
            }
        } else if (willLocationIndent != target._localIndent) {
            val over: Int = (target._localIndent ?: 0) - willLocationIndent
            // Every parent lookup here must succeed; a missing ancestor throws.
            var targetParent = box.getSafe(target.moveParentId.toObjectBoxId())!!
            var effectTarget: BlockDTO? = null
            var effectTargetBefore: BlockDTO? = target
            // For BOTTOM the source lands right after the last ancestor passed; for TOP it goes
            // directly before the target under the target's parent, without climbing.
            if (anchor == ViewDropAnchor.BOTTOM) {
                // climb one ancestor per outdent level, dropping under the last passed block
                for (i in 0 until over) {
                    val grandParent = box.getSafe(targetParent.moveParentId.toObjectBoxId())!!
                    effectTargetBefore = targetParent
                    targetParent = grandParent
                }
            } else {
                effectTarget = effectTargetBefore
                effectTargetBefore = null
            }
            obs = BlockRepository.moveBlock(
                source.uuid ?: "",
                targetParent.uuid ?: "",
                effectTarget?.uuid,
                effectTargetBefore?.uuid
            )
        } else {
            // Same indent keeps the source under the target's parent: TOP places it before the
            // target, BOTTOM after it.
            val dest = target.moveParentId
            obs = BlockRepository.moveBlock(
                source.uuid ?: "",
                dest ?: "",
                if (anchor == ViewDropAnchor.TOP) {
                    target.uuid
                } else {
                    null
                },
                if (anchor == ViewDropAnchor.TOP) {
                    null
                } else {
                    target.uuid
                }
            )
        }

        return obs
    }
}
