package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

/**
 * Adapter so the synchronous note-path lookup for uuid can run as an Rx function on the box.
 */
class BlockRepositoryNotePathInDbLoader(private val uuid:String) :
    Function<Box<BlockDTO>, List<BlockDTO>> {
    override fun apply(box: Box<BlockDTO>): List<BlockDTO> {
        return BlockRepository.getNotePathInDbSync(uuid,box)
    }
}
