package com.next.space.cflow.editor.permission

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Loads the space note of the page block and emits it paired with the page block.
 */
internal object PermissionSettingFragmentPageSpacePairer : Function<BlockDTO, ObservableSource<out Pair<BlockDTO, BlockDTO>>> {
    override fun apply(pageBlock: BlockDTO): ObservableSource<out Pair<BlockDTO, BlockDTO>> {
        // A null spaceId falls back to an empty string rather than failing here; one pair is
        // emitted for each note the lookup emits.
        return BlockRepository.getNoteInDb(pageBlock.spaceId?:"").map { note: BlockDTO ->
            pageBlock to note
        }
    }

}
