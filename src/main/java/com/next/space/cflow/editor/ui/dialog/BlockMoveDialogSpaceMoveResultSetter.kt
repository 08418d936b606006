package com.next.space.cflow.editor.ui.dialog

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Consumer

/**
 * Marks the dialog result as successful once the moved page has been reopened.
 */
internal class BlockMoveDialogSpaceMoveResultSetter(private val dialog: BlockMoveDialog) :
    Consumer<BlockDTO> {
    override fun accept(it: BlockDTO) {
        dialog.setComponentResult(true)
    }
}
