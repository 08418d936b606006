package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO

import io.reactivex.rxjava3.functions.Function

object BlockRepositorySearchNetWorkspaceIdMapper : Function<BlockDTO, String> {

    /**
     * A block without a uuid maps to an empty string rather than null.
     */
    override fun apply(it: BlockDTO): String {
        return it.uuid ?: ""
    }
}
