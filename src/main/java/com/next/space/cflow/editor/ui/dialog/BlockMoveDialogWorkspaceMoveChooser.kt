package com.next.space.cflow.editor.ui.dialog

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.enums.RootSubNodeGroup
import io.reactivex.rxjava3.functions.Consumer

/**
 * Receives the current workspace and compares it against the picked item to decide between a root
 * move and a cross-space move.
 */
internal class BlockMoveDialogWorkspaceMoveChooser(private val item: BlockDTO, private val dialog: BlockMoveDialog) :
    Consumer<BlockDTO> {
    override fun accept(workspace: BlockDTO) {
        // Same uuid means the target is the current workspace, so the move stays local and goes to
        // the private root.
        if (workspace.uuid == item.uuid) {
            dialog.moveToRoot(RootSubNodeGroup.PRIVATE, true)
        } else {
            dialog.moveToOtherSpace(item)
        }
    }
}
