package com.next.space.cflow.editor.ui.gesture

import android.project.com.editor_provider.model.toInlineRefPageSegment
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.subitem.SubitemDragDropPosition
import com.next.space.block.model.subitem.buildParentAuthoritativeWrite
import com.next.space.block.model.subitem.resolveSubitemSiblingDropParent
import com.next.space.block.model.subitem.v2ParentPropertyIdForWrite
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.table.repo.SubitemRelationEditContext
import com.next.space.cflow.table.repo.SubitemRelationRepository
import com.next.space.cflow.table.repo.TableRepository
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import kotlin.Unit

/**
 * Moves a subitem row and rewrites its parent relation property in one transaction, rechecking
 * against the latest relation state.
 */
internal class BlockItemContainerDragListenerSubitemMoveSubmitter(
    private val parentPropertyId: String,
    private val dropPosition: SubitemDragDropPosition,
    private val target: BlockDTO,
    private val source: BlockDTO,
    private val moveTargetId: String,
    private val before: String?,
    private val after: String?,
) : Function<SubitemRelationEditContext, ObservableSource<out TransactionResult<Unit>>> {
    override fun apply(latest: SubitemRelationEditContext): ObservableSource<out TransactionResult<Unit>> {
        val latestParentPropertyId = latest.config.v2ParentPropertyIdForWrite()
        // The relation config may have changed since the drag began; a missing or different parent
        // property id aborts the write.
        if (latestParentPropertyId == null || latestParentPropertyId != parentPropertyId) {
            return Observable.error(SubitemRelationRepository.invalidRelationError())
        }

        // CENTER makes the target the new parent; BEFORE or AFTER makes the source a sibling,
        // taking the target's current parent.
        val newParentId: String? = when (dropPosition) {
            SubitemDragDropPosition.CENTER -> target.uuid ?: ""
            SubitemDragDropPosition.BEFORE, SubitemDragDropPosition.AFTER -> {
                val sameTargetId = latest.graph.realParentsByChild[target.uuid ?: ""]
                val newParentResolution = resolveSubitemSiblingDropParent(sameTargetId)
                // An unresolvable sibling parent aborts rather than writing a guessed parent.
                if (!newParentResolution.valid) {
                    return Observable.error(SubitemRelationRepository.invalidRelationError())
                }
                newParentResolution.parentId
            }
        }

        // Only used as a validity check on the new parent within the graph; its result is
        // otherwise discarded, and null aborts.
        buildParentAuthoritativeWrite(
            source.uuid ?: "",
            newParentId,
            latest.validRecordIds,
            latest.graph,
        ) ?: return Observable.error(SubitemRelationRepository.invalidRelationError())

        val sourceBlock = latest.rowsById[source.uuid ?: ""]
            ?: return Observable.error(SubitemRelationRepository.invalidRelationError())
        // A null parent or an unknown row gives an empty list, clearing the parent property.
        val targetBlock = newParentId?.let { latest.rowsById[it] }?.toInlineRefPageSegment()
        val parentValue = targetBlock?.let { mutableListOf(it) } ?: mutableListOf()

        val moveRequest = BlockRepository.moveBlockOp(
            source.uuid ?: "",
            moveTargetId,
            before,
            after,
        )
        val propertyRequest = TableRepository.uploadPropertyRecords(
            sourceBlock,
            latestParentPropertyId to parentValue,
        )
        // Block move ops come first, then the property ops, submitted together in the source's
        // space.
        val combined = concatOpResult(
            moveRequest,
            propertyRequest.toOpListResult(),
        )
        return with(BlockRepository) {
            combined.submitAsTrans(source.spaceId ?: "")
        }
    }
}
