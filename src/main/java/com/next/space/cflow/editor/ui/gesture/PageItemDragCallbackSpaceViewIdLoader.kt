package com.next.space.cflow.editor.ui.gesture

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object PageItemDragCallbackSpaceViewIdLoader : Function<BlockDTO, ObservableSource<out String>> {

    /**
     * Looks up the workspace's space view id on each box emission from the repository.
     */
    override fun apply(workspace: BlockDTO): ObservableSource<out String> =
        BlockRepository.getBox().map(PageItemDragCallbackSpaceViewIdMapper(workspace))
}
