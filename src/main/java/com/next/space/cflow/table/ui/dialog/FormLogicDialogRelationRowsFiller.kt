package com.next.space.cflow.table.ui.dialog

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Consumer

/**
 * Forwards loaded row blocks to the holder for display.
 */
class FormLogicDialogRelationRowsFiller(
    private val holder: FormLogicDialog.RelationMenuHolder
) : Consumer<List<BlockDTO>> {

    override fun accept(blocks: List<BlockDTO>) {
        holder.fillWithRowBlocks(blocks)
    }
}
