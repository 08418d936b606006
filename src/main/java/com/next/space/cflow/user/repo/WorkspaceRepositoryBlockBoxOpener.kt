package com.next.space.cflow.user.repo

import com.next.space.block.model.BlockDTO
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

internal object WorkspaceRepositoryBlockBoxOpener : Function<String, Box<BlockDTO>> {
    override fun apply(it: String): Box<BlockDTO> {
        // Throws NullPointerException when no box exists for this uuid, failing the stream.
        return WorkspaceRepository.getBoxSync(it)!!
    }
}
