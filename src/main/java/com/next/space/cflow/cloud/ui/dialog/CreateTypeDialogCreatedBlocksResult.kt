/*
 * Forwards a list of created blocks to the dialog as its component result.
 */
package com.next.space.cflow.cloud.ui.dialog

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Consumer

internal class CreateTypeDialogCreatedBlocksResult(private val dialog: CreateTypeDialog) :
    Consumer<List<BlockDTO>> {
    override fun accept(blockDTOS: List<BlockDTO>) {
        dialog.setComponentResult(blockDTOS)
    }
}
