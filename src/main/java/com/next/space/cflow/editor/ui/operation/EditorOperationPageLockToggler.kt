package com.next.space.cflow.editor.ui.operation

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.isLocked
import io.reactivex.rxjava3.functions.Consumer

/**
 * Toggle 'lock-page' status for a page
 */
internal object EditorOperationPageLockToggler : Consumer<BlockDTO> {

    override fun accept(page: BlockDTO) {
        // Sends the inverse of the current lock state, so each call flips it; a missing uuid is
        // passed as an empty string.
        EditorOperation.lockPage(page.uuid.orEmpty(),!page.isLocked)
    }
}
