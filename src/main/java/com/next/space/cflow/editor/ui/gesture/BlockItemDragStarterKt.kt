/*
 * Helpers that decide which consecutive rows of a flat block list move together during drag and
 * drop, and that measure a row's content bounds. getDragGroupPosRange starts from the extended
 * index range of the touched row and lets certain ext types move alone. It widens to all
 * descendants for owners that carry their subtree, and climbs to an enclosing parent when the
 * whole parent group must move. getDropRange and getRootGroupRange use the same list indices.
 * blockViewStartDrag starts a platform drag for one block with no list range.
 */
package com.next.space.cflow.editor.ui.gesture

import android.content.ClipData
import android.graphics.Rect
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.getIndexWithExtRange
import android.view.View
import androidx.core.view.ViewCompat
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.widget.getBoundsInAncestor
import com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder

fun BaseEditorBlockViewHolder.calBlockContentBoundsInParent(bounds: Rect) {
    // Bounds are measured relative to the RecyclerView row's parent, falling back to itemView
    // itself when that parent is not a View.
    indentGroupView.getBoundsInAncestor(itemView.parent as? View ?: itemView, bounds)
    // Indent padding is removed, so the rect covers only the block content.
    bounds.left += indentGroupView.paddingLeft
    bounds.right -= indentGroupView.paddingRight
    bounds.top += indentGroupView.paddingTop
    bounds.bottom -= indentGroupView.paddingBottom
}

fun List<BlockResponse>.getDragGroupPosRange(position: Int): IntRange {
    // Positions outside the list give EMPTY.
    if (position < 0 || position >= size) return IntRange.EMPTY
    val ownerRange = getIndexWithExtRange(position)
    val ownerBlock = getOrNull(ownerRange.first) ?: return ownerRange
    val posBlock = getOrNull(position)
    // An individually dragged row moves alone, even when it belongs to a larger group.
    if (posBlock != null && posBlock.shouldDragIndividual()) return position..position
    if (ownerBlock.shouldDragSubNodes()) {
        // For example, an owner at 4 with 3 descendants gives 4..7.
        return ownerRange.first..ownerRange.first + ownerBlock.allDescendantCount
    }

    val rootBlock = ownerBlock.parent?.takeIf { ownerBlock.shouldDragParentNode() }?.block
    if (rootBlock == null) return ownerRange

    // This scans backwards for the parent row and recurses on it, so the parent's own rules can
    // widen the range further; if the parent is not found, the owner range stays.
    for (i in ownerRange.first - 1 downTo 0) {
        val block = getOrNull(i) ?: return ownerRange
        if (block.block.uuid == rootBlock.uuid) {
            return getDragGroupPosRange(i)
        }
    }
    return ownerRange
}

/**
 * 需要自身子节点整体移动的情况
 */
fun BlockResponse.shouldDragSubNodes(): Boolean {
    return when {
        block.type == BlockType.TEMPLATE -> true
        block.type == BlockType.TABLE -> true
        else -> extDescendantCount > 0
    }
}

/**
 * 是否需要整体移动父节点所有的子节点？
 */
fun BlockResponse.shouldDragParentNode(): Boolean {
    val parentBlock = parent ?: return false
    return when (parentBlock.block.type) {
        // 父节点为模板类型
        BlockType.TEMPLATE -> {
            blockExtType == 100018
        }

        BlockType.TABLE -> true
        else -> parentBlock.extDescendantCount > 0
    }
}

/**
 * 是否需要独立移动
 */
fun BlockResponse.shouldDragIndividual(): Boolean {
    return when (blockExtType) {
        100003,
        100009,
        100016
            -> true

        else -> false
    }
}

fun List<BlockResponse>.getDropRange(position: Int): IntRange {
    val block = getOrNull(position)?.block?.type
    // A template row takes drops only at its own position, not across its group.
    if (block == BlockType.TEMPLATE) {
        return position..position
    }
    return getDragGroupPosRange(position)
}

fun List<BlockResponse>.getRootGroupRange(position: Int): IntRange {
    val block = getOrNull(position) ?: return IntRange.EMPTY
    val root = block.rootParent
    // 1. 寻找root节点在集合中的索引position
    val rootPosition = (position downTo 0).find { this[it] === root } ?: return IntRange.EMPTY
    // 2. 寻找最后一个属于root的节点在集合中的索引position
    val end = rootPosition + root.allDescendantCount
    // This walks back from the farthest possible end to the last row still under the same root,
    // never going below position. For example, a root at 2 with 5 descendants checks 7 down to
    // position.
    val rootLastPosition =
        (end downTo position).find { getOrNull(it)?.rootParent === root } ?: position

    return IntRange(rootPosition, rootLastPosition)
}

fun blockViewStartDrag(sourceBlock: BlockDTO, itemView: View) {
    val label: CharSequence? = sourceBlock.getDisplayTitle()
    val clipData = ClipData(
        "drag_block",
        arrayOf("drag_block"),
        ClipData.Item(label),
    )
    val shadowBuilder = BlockDragShadowBuilder(itemView, object : BlockDragShadowBuilder.Callback {

    })
    // The -1 bounds give this drag no list range, and a missing parentId becomes an empty string.
    val dragLocalState = BlockDragInfo(sourceBlock, sourceBlock.parentId ?: "", -1, -1,
        shadowBuilder.offset)
    ViewCompat.startDragAndDrop(itemView, clipData, shadowBuilder, dragLocalState, 0)
}
