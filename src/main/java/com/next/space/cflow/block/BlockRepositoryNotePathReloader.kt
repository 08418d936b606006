package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class BlockRepositoryNotePathReloader(val uuid: String) :
    Function<Class<BlockDTO>, ObservableSource<out List<BlockDTO>>> {

    override fun apply(it: Class<BlockDTO>): ObservableSource<out List<BlockDTO>> {
        // Each BlockDTO change re-reads the whole path for uuid. The emitted class value is
        // unused.
        return BlockRepository.getNotePathInDb(uuid)
    }
}
