package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

/** Resolves the box for a block id (snapshot or not), unwrapping the nullable from
 *  [BlockRepository.getBoxSync] so the downstream operators don't have to deal with it. */
internal class BlockRepositoryBoxResolver(private val isSnap: Boolean) : Function<String, Box<BlockDTO>> {
    override fun apply(it: String): Box<BlockDTO> {
        // Throws NullPointerException, failing the stream, when no box exists for the id.
        return BlockRepository.getBoxSync(it, isSnap)!!
    }
}
