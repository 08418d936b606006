package com.next.space.cflow.editor.ui.dialog

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.space.MoveToSpaceDTO
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.zenrorel.speed.collections.toMutableListOrCast
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Moves the given blocks into the target space.
 */
internal class BlockMoveDialogSpaceMover(private val space: BlockDTO) : Function<List<BlockDTO>, ObservableSource<out MoveToSpaceDTO>> {
    override fun apply(moveBlocks: List<BlockDTO>): ObservableSource<out MoveToSpaceDTO> {
        // Blocks without a uuid are dropped; a null space uuid becomes an empty string.
        return EditorRepository.moveToSpace(
            space.uuid.orEmpty(),
            moveBlocks.mapNotNull { it.uuid }.toMutableListOrCast()
        )
    }
}
