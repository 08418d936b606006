package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.arch.kotlin.findNextElement
import com.next.space.cflow.arch.kotlin.findPreviousElement
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.findById
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.utils.BlockFocusUtils
import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class NoteFragmentFocusedBlockDeleter(
    private val fragment: NoteFragment,
) : Function<Box<BlockDTO>, ObservableSource<out List<OperationDTO>>> {
    /**
     * Deletes the focused block and moves focus to a neighbour before the delete is submitted.
     */
    override fun apply(box: Box<BlockDTO>): ObservableSource<out List<OperationDTO>> {
        val focusBlockUuid = BlockFocusUtils.getFocus() ?: ""
        val block = box.findById(focusBlockUuid)
        // With no focus or no stored block, nothing is deleted and the stream completes empty.
        if (block == null) {
            return Observable.empty()
        } else {
            val parentId = block.parentId
            val mayNeedFocusBlock = box.findById(parentId)
            // A block whose parent is not in the box is left in place.
            if (mayNeedFocusBlock == null) {
                return Observable.empty()
            } else {
                // focus the previous sibling, else the next one, else the parent
                var needFocus =
                    mayNeedFocusBlock.subNodes?.findPreviousElement(focusBlockUuid)
                if (needFocus == null) {
                    needFocus = mayNeedFocusBlock.subNodes?.findNextElement(focusBlockUuid)
                }
                if (needFocus == null) {
                    needFocus = mayNeedFocusBlock.uuid
                }
                // Focus is saved before deleteBlock runs, so the new focus is already set when the
                // deletion is submitted.
                BlockFocusUtils.saveFocus(needFocus ?: "")
                (fragment.adapter as BaseBlockAdapter).locationIndex(Int.MAX_VALUE)

                return BlockSubmit.deleteBlock(block)
            }
        }
    }
}
