package com.next.space.cflow.editor.ui.gesture

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SpaceViewDTO
import com.next.space.cflow.block.BlockRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object PageItemDragCallbackSpaceViewLoader :
    Function<BlockDTO, ObservableSource<out SpaceViewDTO>> {
    override fun apply(workspace: BlockDTO): ObservableSource<out SpaceViewDTO> {
        // Emits the workspace's space view per box emission and errors when none exists.
        return BlockRepository.getBox().map(PageItemDragCallbackSpaceViewMapper(workspace))
    }
}
