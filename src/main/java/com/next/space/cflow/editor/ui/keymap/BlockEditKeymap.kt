/*
 * Maps hardware keyboard shortcuts in the block editor to actions on the focused block. Arrow keys
 * move the cursor, and Shift+arrows extend the text selection or fall back to selecting the whole
 * block. Ctrl+Enter toggles a checkbox or toggle block, or leaves a code block; the remaining keys
 * go to separate action classes built with this instance. Block changes are built with BlockSubmit
 * and sent through BlockRepository, while whole-block selection goes into the adapter's selection.
 * The AI dialog opens only after an asynchronous check of the user's AI access.
 */
package com.next.space.cflow.editor.ui.keymap

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.checked
import android.project.com.editor_provider.model.isToggleOpen
import android.view.KeyEvent
import android.view.View
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.cflow.arch.activity.associateFragment
import com.next.space.cflow.arch.keyboard.IKeymapGroup
import com.next.space.cflow.arch.keyboard.KeyMatch
import com.next.space.cflow.arch.keyboard.MetaKey
import com.next.space.cflow.arch.keyboard.keyMatch
import com.next.space.cflow.arch.utils.getAIContainBlockTypeList
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.common.Direction
import com.next.space.cflow.editor.ui.common.isToggleType
import com.next.space.cflow.editor.ui.operation.CursorOperation
import com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderCheckBox
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderCode
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.user.provider.UserProvider

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import kotlin.ranges.IntRange

/**
 * Holds the RecyclerView and adapter that every handler acts on; each map entry pairs a key
 * combination with a handler wrapped by runOnFocusedBlockViewHolder or runOnFocusedView.
 */
class BlockEditKeymap(
    val recyclerView: RecyclerView,
    val adapter: BaseBlockAdapter
) : IKeymapGroup {

    /**
     * Built once, on first access, and reused; Shift and Ctrl combinations are separate entries
     * from the plain keys.
     */
    override val keymap: Map<KeyMatch, () -> Boolean> by lazy {
        mapOf(
            // region Arrow keys
            // Up
            keyMatch(KeyEvent.KEYCODE_DPAD_UP) to runOnFocusedBlockViewHolder(recyclerView, this::toUp),

            // Down
            keyMatch(KeyEvent.KEYCODE_DPAD_DOWN) to runOnFocusedBlockViewHolder(recyclerView, this::toDown),

            // Left
            keyMatch(KeyEvent.KEYCODE_DPAD_LEFT) to runOnFocusedBlockViewHolder(recyclerView, this::toLeft),

            // Right
            keyMatch(KeyEvent.KEYCODE_DPAD_RIGHT) to runOnFocusedBlockViewHolder(
                recyclerView,
                BlockEditKeymapRightKeyAction(this)
            ),
            // endregion

            // Shift + Enter
            keyMatch(MetaKey.Shift, KeyEvent.KEYCODE_ENTER) to runOnFocusedView(
                recyclerView,
                BlockEditKeymapShiftEnterAction(this)
            ),

            // Escape
            keyMatch(KeyEvent.KEYCODE_ESCAPE) to runOnFocusedBlockViewHolder(
                recyclerView,
                BlockEditKeymapEscapeKeyAction(this)
            ),

            // Back
            keyMatch(KeyEvent.KEYCODE_BACK) to runOnFocusedBlockViewHolder(
                recyclerView,
                BlockEditKeymapBackKeyAction(this)
            ),

            // Ctrl + .
            keyMatch(MetaKey.Ctrl, KeyEvent.KEYCODE_PERIOD) to runOnFocusedBlockViewHolder(
                recyclerView,
                BlockEditKeymapCtrlPeriodAction(this)
            ),

            // Ctrl + J
            keyMatch(MetaKey.Ctrl, KeyEvent.KEYCODE_J) to runOnFocusedBlockViewHolder(
                recyclerView,
                BlockEditKeymapCtrlJAction(this)
            ),

            // region Select text
            // Shift + ArrowUp
            keyMatch(MetaKey.Shift, KeyEvent.KEYCODE_DPAD_UP) to runOnFocusedBlockViewHolder(
                recyclerView,
                this::selectUp
            ),

            // Shift + ArrowDown
            keyMatch(MetaKey.Shift, KeyEvent.KEYCODE_DPAD_DOWN) to runOnFocusedBlockViewHolder(
                recyclerView,
                this::selectDown
            ),

            // Shift + ArrowLeft
            keyMatch(MetaKey.Shift, KeyEvent.KEYCODE_DPAD_LEFT) to runOnFocusedBlockViewHolder(
                recyclerView,
                this::selectLeft
            ),

            // Shift + ArrowRight
            keyMatch(MetaKey.Shift, KeyEvent.KEYCODE_DPAD_RIGHT) to runOnFocusedBlockViewHolder(
                recyclerView,
                this::selectRight
            ),
            // endregion

            // region Block
            // Ctrl + Enter
            keyMatch(MetaKey.Ctrl, KeyEvent.KEYCODE_ENTER) to runOnFocusedBlockViewHolder(recyclerView) { holder ->
                if (holder.itemData?.block != null) {
                    holder.itemData?.block?.let { block ->
                        when (holder) {
                            is EditorItemViewHolderCheckBox -> {
                                // Inverts the checked flag stored on the block data, not the
                                // on-screen checkbox state.
                                toggleCheckBox(block)
                            }

                            is EditorItemViewHolderCode -> {
                                // Code block: move focus to the next block
                                focusToNextBlock(holder, block)
                            }

                            else -> {
                                // Any other block type reacts only when it is a toggle type;
                                // otherwise nothing changes.
                                if (block.type.isToggleType()) {
                                    toggleOpenStatus(block)
                                }
                            }
                        }
                    }
                    // Returns true for every block, even types where nothing was done; false comes
                    // only when the holder has no block.
                    true
                } else
                    false
            }
            // endregion
        )
    }

    /**
     * The cursor moves ignore the holder, so each returns whatever CursorOperation.moveCursor
     * reports for its direction.
     */
    internal fun toUp(holder: BaseEditorBlockViewHolder) = CursorOperation.moveCursor(Direction.Up)

    internal fun toDown(holder: BaseEditorBlockViewHolder) = CursorOperation.moveCursor(Direction.Down)

    internal fun toLeft(holder: BaseEditorBlockViewHolder) = CursorOperation.moveCursor(Direction.Left)

    internal fun toRight(holder: BaseEditorBlockViewHolder) = CursorOperation.moveCursor(Direction.Right)

    /**
     * Never changes the text selection: once the moving end sits on the first layout line the
     * whole block is added to the adapter's selection, and because the transition yields null this
     * returns false.
     */
    internal fun selectUp(holder: BaseEditorBlockViewHolder) =
        changeSelectionRange(holder) { editor, range ->
            if (editor.layout.getLineForOffset(range.last) == 0) {
                holder.itemData?.let { adapter.selection.add(it) }
            }
            null
        }

    /**
     * Mirror of selectUp, testing whether the moving end is on the last layout line.
     */
    internal fun selectDown(holder: BaseEditorBlockViewHolder) =
        changeSelectionRange(holder) { editor, range ->
            if (editor.layout.getLineForOffset(range.last) == editor.layout.lineCount - 1) {
                holder.itemData?.let { adapter.selection.add(it) }
            }
            null
        }

    /**
     * Pulls the moving end back by one: from a collapsed cursor at 5, the range 5..5 becomes 5
     * until 5, with first 5 and last 4, so offsets 4 to 5 are selected with the anchor at 5.
     */
    internal fun selectLeft(holder: BaseEditorBlockViewHolder) =
        changeSelectionRange(holder) { _, range ->
            range.first until range.last
        }

    /**
     * Pushes the moving end one further: a cursor at 5 gives 5..6, and a second press with
     * selectFirst still 5 gives 5..7.
     */
    internal fun selectRight(holder: BaseEditorBlockViewHolder) =
        changeSelectionRange(holder) { _, range ->
            range.first..range.last + 1
        }

    /**
     * Treats editor.selectFirst as the fixed anchor and builds a range whose first is the anchor
     * and whose last is the moving end. The transition computes the next range, and a null from it
     * returns false. A range past either end of the text selects the whole block instead.
     */
    private fun changeSelectionRange(
        holder: BaseEditorBlockViewHolder,
        transition: (CustomRichEditText, IntRange) -> IntRange?
    ): Boolean {
        // Blocks without a text editor can't extend a text selection.
        val editor = holder.editorTextView ?: return false
        val start = editor.selectionStart
        val end = editor.selectionEnd
        // A collapsed cursor starts a new selection, so its position becomes the anchor.
        if (start == end) {
            editor.selectFirst = start
        }
        val first = editor.selectFirst
        // When the anchor equals selectionEnd, the moving end is selectionStart, so the range is
        // reversed to keep the anchor in first.
        val range = if (first == end) {
            end..start
        } else {
            start..end
        }
        val newRange = transition(editor, range) ?: return false
        // Example: text of length 10 with the cursor at 10; selectRight gives 10..11, and because
        // 11 exceeds the length the block is selected instead.
        if (newRange.first < 0 || newRange.last > editor.length()) {
            holder.itemData?.let { adapter.selection.add(it) }
        } else {
            editor.setSelection(newRange.first, newRange.last)
        }
        return true
    }

    /**
     * Replaces the EditText's current selection with a newline and places the cursor after it, so
     * ab with the cursor at 1 becomes a, newline, b with the cursor at 2. Returns false for other
     * views or for negative selection offsets.
     */
    internal fun addLineBreak(focused: View): Boolean {
        if (focused is EditText) {
            val start = focused.selectionStart
            val end = focused.selectionEnd
            if (start >= 0 && end >= 0) {
                focused.editableText?.replace(start, end, "\n")
                // Keeps start + 1 within the text length before moving the cursor.
                if (focused.editableText.length > start) {
                    focused.setSelection(start + 1)
                }
                return true
            }

        }
        return false
    }

    /**
     * Builds a data update whose checked value is the inverse of the block's, converts it to an
     * operation list, and submits it for the current space; the subscription has no callbacks.
     */
    private fun toggleCheckBox(block: BlockDTO) {
        val result = BlockSubmit.updateData(block.uuid ?: "", BlockDataDTO().apply {
            this.checked = !block.checked
        })
        BlockRepository.submitAsCurrentSpaceTransArgs(result.toOpListResult()).subscribe()
    }

    /**
     * Same pattern as toggleCheckBox, but inverts the open state through changeOpenStatus.
     */
    private fun toggleOpenStatus(block: BlockDTO) {
        val submitAsCurrentSpaceTransArgs = BlockRepository.submitAsCurrentSpaceTransArgs(
            BlockSubmit.changeOpenStatus(
                block.uuid ?: "",
                !block.isToggleOpen
            ).toOpListResult()
        )
        submitAsCurrentSpaceTransArgs.subscribe()
    }

    /**
     * Acts only when something inside this holder has focus; if moveCursor reports false for Down,
     * an empty block is created from the adapter and this block.
     */
    private fun focusToNextBlock(holder: BaseEditorBlockViewHolder, block: BlockDTO) {
        val focusView = holder.itemView.findFocus()
        if (focusView != null && !CursorOperation.moveCursor(Direction.Down)) {
            createEmptyBlock(
                adapter,
                block
            ).subscribe()
        }
    }

    /**
     * Selects the block as a whole only in an editable mode and only when nothing is selected yet.
     */
    internal fun selectCurrentBlock(holder: BaseEditorBlockViewHolder): Boolean {
        if (adapter.editorMode.isEditable() && adapter.selection.selected.isEmpty()) {
            holder.itemData?.let { itemData ->
                adapter.selection.add(itemData)
                return true
            }
        }
        return false
    }

    /**
     * Bails out unless the focus inside the holder is an EditText, the block type is in
     * getAIContainBlockTypeList, and the RecyclerView has an associated fragment. The AI flag is
     * then fetched, filtered by BlockEditKeymapAiEnableCodeFilter, and delivered on the main
     * thread to the dialog opener.
     */
    internal fun openAIAssistDialog(holder: BaseEditorBlockViewHolder): Boolean {
        val focus = holder.itemView.findFocus()
        val aiContainBlockTypeList = getAIContainBlockTypeList()
        if (focus == null || focus !is EditText || !aiContainBlockTypeList.contains(holder.itemData?.block?.type)) return false
        val fragment = recyclerView.associateFragment ?: return false
        UserProvider.instance
            .aiEnable()
            .filter(BlockEditKeymapAiEnableCodeFilter)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe(BlockEditKeymapAiWritingDialogOpener(holder, focus, fragment))
        // Returns true as soon as the request starts, before it is known whether the dialog will
        // open.
        return true
    }
}
