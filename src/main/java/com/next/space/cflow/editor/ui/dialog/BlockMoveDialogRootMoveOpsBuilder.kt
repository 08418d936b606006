package com.next.space.cflow.editor.ui.dialog

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.enums.RootSubNodeGroup
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Builds one combined operation list moving every source block under the workspace in the given
 * root group.
 */
internal class BlockMoveDialogRootMoveOpsBuilder(
    private val dialog: BlockMoveDialog,
    private val group: RootSubNodeGroup
) : Function<BlockDTO, ObservableSource<out List<OperationDTO>>> {
    override fun apply(workspace: BlockDTO): ObservableSource<out List<OperationDTO>> {
        // reduce throws on an empty fromBlocks, so at least one source block is required.
        return dialog.fromBlocks.map {
            BlockSubmit.moveBlock(
                it.uuid.orEmpty(),
                workspace.uuid.orEmpty(),
                group = group
            )
        }.reduce { acc, observable -> BlockRepository.concatOperations(acc, observable) }
    }
}
