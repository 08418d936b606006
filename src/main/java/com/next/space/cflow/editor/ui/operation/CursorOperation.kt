/*
 * Moves the text cursor of the focused editor view one step up, down, left or right. It tries the
 * focused view first, then the block's own focusable parts, and finally the nearest neighbouring
 * block that can hold a cursor. The three steps run lazily in that order. Each returns Abort,
 * Continue or Complete, and the first answer that is not Continue decides the result, which is
 * true only for Complete. The object shares one piece of state across calls, the column that
 * vertical moves aim for.
 */
package com.next.space.cflow.editor.ui.operation

import android.project.com.editor_provider.model.containerBlockId
import android.project.com.editor_provider.model.isPlaceholder
import android.project.com.editor_provider.model.supportMerge
import android.project.com.editor_provider.model.toTitle
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.widget.parents
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.common.BlockWalker
import com.next.space.cflow.editor.ui.common.Direction
import com.next.space.cflow.editor.ui.common.blockTypeSupportCaptionMap
import com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder
import com.next.space.cflow.editor.ui.widget.getCurrentCursorLine
import com.next.space.cflow.editor.ui.widget.IEditableView
import com.next.space.cflow.editor.ui.widget.IFocusableViewHolder
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.editor.utils.getCursorPosInLine
import com.next.space.cflow.editor.utils.getPosInEditText
import com.zenrorel.application.activity.topActivity

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

object CursorOperation {
    /**
     * Column that vertical moves aim for. It starts at 0 and is rewritten on every call that has a
     * focused view, horizontal ones included.
     */
    private var expectedPosInLine = 0

    /**
     * 移动光标。
     * 如果当前选中了文字，而不是仅仅有一个光标，则本函数会直接中断，并返回 false。
     * 否则，本函数会尝试移动光标。
     * @return 本函数会返回光标是否成功移动。
     * 如果由于某种原因未能移动，或者未能执向预期方向的移动，则会返回 false。
     */
    fun moveCursor(
            direction: Direction,
            focused: View? = defaultFocused(),
            posInLine: Int = defaultPosInLine(focused),
    ): Boolean {
        if (focused == null) {
            return false
        }
        val pos =
                when (direction) {
                    // Vertical moves keep the widest column reached. For example, starting at
                    // column 12 and landing at column 3 on a short line, the next Down still aims
                    // at max(3, 12) = 12.
                    Direction.Up, Direction.Down -> max(posInLine, expectedPosInLine)
                    // Horizontal moves take the actual column, so a later vertical move starts
                    // from it.
                    Direction.Left, Direction.Right -> posInLine
                }
        expectedPosInLine = pos
        // The sequence is lazy, so a step runs only if every earlier one returned Continue. If all
        // return Continue, firstOrNull gives null and the result is false.
        return sequenceOf<() -> MoveResult>(
                        { moveCursorInView(focused, direction) },
                        { moveCursorInBlock(focused, direction) },
                        { moveCursorToNextBlock(focused, direction, pos) },
                )
                .map { it() }
                .firstOrNull { it != MoveResult.Continue } == MoveResult.Complete
    }

    private fun defaultFocused(): View? {
        // Null when there is no top activity or no focused view, which makes moveCursor return
        // false.
        return topActivity?.currentFocus
    }

    private fun defaultPosInLine(focused: View?): Int {
        return if (focused is EditText) {
            getCursorPosInLine(focused)
        } else {
            // Views that are not EditText start at column 0.
            0
        }
    }

    private fun moveCursorToNextBlock(
            focused: View,
            direction: Direction,
            posInLine: Int,
    ): MoveResult {
        // Any missing piece (holder, adapter, neighbour or bound neighbour holder) yields
        // Continue. As the last step, that makes moveCursor return false.
        val blockViewHolder = getBlockViewHolder(focused) ?: return MoveResult.Continue
        val adapter = (blockViewHolder.bindingAdapter as? BaseBlockAdapter) ?: return MoveResult.Continue
        val nextRowBlockAdapter =
                BlockWalker.findNextBlock(
                        blockViewHolder.bindingAdapterPosition,
                        adapter,
                        direction,
                        findToParent = true,
                ) { couldHaveCursor(it.block) }
                        ?: return MoveResult.Continue
        val nextViewHolder = adapter.getViewHolder(nextRowBlockAdapter.second)
                ?: return MoveResult.Continue
        val nextPosInLine =
                when (direction) {
                    Direction.Up -> {
                        // Up aims at the same column on the last line of the neighbour's text. A
                        // null layout gives line index 0.
                        if (nextViewHolder.editorTextView != null) {
                            getPosInEditText(
                                    nextViewHolder.editorTextView!! as EditText,
                                    posInLine,
                                    (nextViewHolder.editorTextView!!.layout?.lineCount ?: 1) - 1,
                            )
                        } else {
                            posInLine
                        }
                    }
                    Direction.Down -> {
                        // For example, column 20 against a first line ending at offset 8 gives 7.
                        // With a null layout the bound is 0.
                        if (nextViewHolder.editorTextView != null) {
                            // 如果寻找到的相邻块有正文，则尽量把光标控制在原本的position。
                            posInLine.coerceAtMost(
                                    (nextViewHolder.editorTextView!!.layout?.getLineEnd(0) ?: 1) - 1,
                            )
                        } else {
                            posInLine
                        }
                    }
                    Direction.Left -> {
                        // 光标移到相邻块正文的末尾。
                        nextViewHolder.editorTextView?.text?.length ?: Int.MAX_VALUE
                    }
                    Direction.Right -> {
                        0
                    }
                }
        // Equal start and end describe a collapsed cursor, not a selection.
        val splitFocusInfo =
                BlockFocusUtils.FocusInfo(
                        nextRowBlockAdapter.second.block.uuid,
                        null,
                        nextPosInLine,
                        nextPosInLine,
                        nextRowBlockAdapter.second.block.containerBlockId,
                )
        // The neighbour is not focused here; focus is recorded first. Then locationIndex runs on
        // the neighbour's adapter, or on the current one if the neighbour's is not a
        // BaseBlockAdapter. Complete is returned either way.
        BlockFocusUtils.saveFocus(splitFocusInfo)
        (nextViewHolder.bindingAdapter as? BaseBlockAdapter
                        ?: (blockViewHolder.bindingAdapter as? BaseBlockAdapter))
                ?.locationIndex()
        return MoveResult.Complete
    }

    private fun getViewHolder(view: View): RecyclerView.ViewHolder? {
        // Climbs ancestors until one sits directly in a RecyclerView, so the innermost list row
        // wins.
        for (parent in view.parents()) {
            val viewHolder = parent.parent?.let { (it as? RecyclerView)?.getChildViewHolder(parent) }
            if (viewHolder != null) {
                return viewHolder
            }
        }
        return null
    }

    private fun getBlockViewHolder(view: View): BaseEditorBlockViewHolder? {
        val viewHolder = getViewHolder(view)
        if (viewHolder is BaseEditorBlockViewHolder) {
            return viewHolder
        }
        // When the innermost row is not a block holder, the search restarts from that RecyclerView
        // to find the enclosing row. This repeats until a block holder or no RecyclerView ancestor
        // is found.
        if (viewHolder != null) {
            val parent = viewHolder.itemView.parent
            if (parent is RecyclerView) {
                return getBlockViewHolder(parent)
            }
        }
        return null
    }

    private fun moveCursorInBlock(
            view: View,
            direction: Direction,
    ): MoveResult {
        val target = getBlockViewHolder(view)
        // Lets blocks with several focusable parts move between them before the cursor leaves the
        // block.
        if (target is IFocusableViewHolder) {
            return if (target.moveFocus(direction)) {
                MoveResult.Complete
            } else {
                MoveResult.Continue
            }
        }
        return MoveResult.Continue
    }

    private fun moveCursorInView(focused: View, direction: Direction): MoveResult {
        return when (focused) {
            is EditText -> {
                // A selection gives Abort, so the whole move stops and moveCursor returns false.
                if (focused.selectionStart != focused.selectionEnd) {
                    // 如果有选区，则中断整个光标移动的流程。
                    return MoveResult.Abort
                }
                val lineNo = focused.getCurrentCursorLine()
                val cursorPosition = focused.selectionStart
                // True means the cursor is at the edge in this direction, or there is no cursor
                // (negative start). Then the chain continues so that the cursor can leave the
                // view.
                val shouldMoveInView =
                        cursorPosition < 0 ||
                                (direction == Direction.Up && lineNo <= 0) ||
                                (direction == Direction.Down && lineNo >= focused.lineCount - 1) ||
                                (direction == Direction.Left && cursorPosition <= 0) ||
                                (direction == Direction.Right &&
                                        cursorPosition >= focused.length())
                // Inside the text, Abort ends the chain, and moveCursor returns false without
                // moving anything itself.
                if (!shouldMoveInView) {
                    MoveResult.Abort
                } else {
                    MoveResult.Continue
                }
            }
            else -> {
                // Non-text views implementing IEditableView may handle the move. All other views
                // pass it on.
                if (focused is IEditableView) {
                    if (focused.moveFocus(direction)) {
                        MoveResult.Complete
                    } else {
                        MoveResult.Continue
                    }
                } else {
                    MoveResult.Continue
                }
            }
        }
    }

    /**
     * Filter for the neighbour search. A block with no type, or a placeholder, is skipped.
     * Mergeable types qualify. Otherwise only CODE, TABLE_ROW, or a caption-capable type with a
     * non-empty caption qualifies.
     */
    private fun couldHaveCursor(block: BlockDTO): Boolean {
        val blockType = block.type ?: return false
        if (block.isPlaceholder) {
            return false
        }
        return if (blockType.supportMerge()) {
            true
        } else {
            when (blockType) {
                // 代码块和表格行虽不支持合并，也可以有光标。
                BlockType.CODE, BlockType.TABLE_ROW -> true
                else -> {
                    blockTypeSupportCaptionMap.containsKey(blockType.value) &&
                            !block.data?.caption?.toTitle().isNullOrEmpty()
                }
            }
        }
    }

    /**
     * Abort stops with false, Continue tries the next step, and Complete stops with true.
     */
    private enum class MoveResult {
        Abort,
        Continue,
        Complete
    }
}
