package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class BlockRepositoryNoteNavsReloader(val uuid: String) :
    Function<Class<*>, ObservableSource<out List<BlockDTO>>> {

    override fun apply(it: Class<*>): ObservableSource<out List<BlockDTO>> {
        // The emitted class is ignored, and every store change re-runs the nav query for uuid.
        return BlockRepository.getNoteNavsInDb(uuid)
    }
}
