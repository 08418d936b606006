package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.zenrorel.objectbox.toObjectBoxId
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

class BlockRepositoryNotesInDbLoader(private val ids: List<String>) : Function<Box<BlockDTO>, List<BlockDTO>> {
    override fun apply(box: Box<BlockDTO>): List<BlockDTO> {
        // Every uuid is converted to an ObjectBox key, then all are read in one bulk get.
        return box.get(ids.map(String::toObjectBoxId))
    }
}
