package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.editor.utils.GuideHelper
import com.next.space.cflow.undo.UndoRedoManager
import io.reactivex.rxjava3.functions.Consumer

/**
 * Runs after the mind map block is created; clears the undo history and marks the guide step as
 * done.
 */
internal object NoteFragmentMindMapCreatedHandler : Consumer<TransactionResult<BlockDTO>> {
    override fun accept(it: TransactionResult<BlockDTO>) {
        UndoRedoManager.clearRecords()
        GuideHelper.complete("bc9fe5b5-d903-4d17-89b1-ec343fcc0945")
    }
}
