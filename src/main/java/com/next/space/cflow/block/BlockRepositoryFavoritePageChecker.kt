package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SpaceViewDTO
import com.next.space.block.model.SpaceViewDTO_
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.functions.Function

internal class BlockRepositoryFavoritePageChecker(
    private val uuid: String,
) : Function<Box<BlockDTO>, Boolean> {
    override fun apply(box: Box<BlockDTO>): Boolean {
        val id = uuid.toObjectBoxId()
        // The block must already be stored locally, since a missing id throws here instead of
        // reading as not collected.
        val block = box.getSafe(id)!!
        // A page counts as collected when the first space view of its space lists it in
        // favoritePages, and with no such view the result is false.
        return box.store.boxFor(SpaceViewDTO::class.java)
            .query()
            .equal(
                SpaceViewDTO_.spaceId,
                block.spaceId ?: "", QueryBuilder.StringOrder.CASE_SENSITIVE
            )
            .build()
            .find()
            .firstOrNull()
            ?.favoritePages?.contains(uuid) ?: false
    }
}
