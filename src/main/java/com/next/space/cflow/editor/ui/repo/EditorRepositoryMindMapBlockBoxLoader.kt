package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Stateless, so one shared instance serves every block; each call builds a fresh
 * MindMapBoxFunction bound to that block.
 */
internal object EditorRepositoryMindMapBlockBoxLoader : Function<BlockDTO, ObservableSource<out BlockDTO>> {
    override fun apply(block: BlockDTO): ObservableSource<out BlockDTO> {
        // The box arrives asynchronously, so the block is emitted only after the box is available.
        return BlockRepository.getBox()
            .flatMap(MindMapBoxFunction(block));
    }
}
