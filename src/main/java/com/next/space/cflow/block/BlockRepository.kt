package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId
import io.objectbox.Box
import io.objectbox.query.QueryBuilder

/**
 * A null or empty uuid returns null without querying the box.
 */
fun Box<BlockDTO>.findById(uuid: String?): BlockDTO? {
    if (uuid.isNullOrEmpty()) {
        return null
    }
    return getSafe(uuid.toObjectBoxId())
}

private fun QueryBuilder<BlockDTO>.findInIds(vararg ids: String): QueryBuilder<BlockDTO> {
    // The match is case sensitive, so uuids differing only in case are treated as different.
    return `in`(BlockDTO_.uuid, ids, QueryBuilder.StringOrder.CASE_SENSITIVE)
}
