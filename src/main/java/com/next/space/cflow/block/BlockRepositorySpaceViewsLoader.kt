package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SpaceViewDTO
import com.next.space.block.model.SpaceViewDTO_

import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.functions.Function

/**
 * Looks up every space view of the given space. The id must match exactly, with case counting.
 */
internal class BlockRepositorySpaceViewsLoader(private val uuid: String) :
    Function<Box<BlockDTO>, List<SpaceViewDTO>> {
    override fun apply(it: Box<BlockDTO>): List<SpaceViewDTO> {
        return it.store.boxFor(SpaceViewDTO::class.java).query().equal(
            SpaceViewDTO_.spaceId, uuid,
            QueryBuilder.StringOrder.CASE_SENSITIVE
        ).build().find()
    }
}
