/*
 * Runs one keyword search as an ObjectBox query over the block box and is meant to be applied
 * through map to a Box. The status, space and type conditions run in the database. The title
 * predicate is an in-memory filter applied to the candidates those conditions return, so each
 * candidate costs one title build from its segments.
 */
package com.next.space.cflow.block

import android.project.com.editor_provider.model.toTitle
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType

import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.functions.Function

class SearchNotesInDbQueryMapper constructor(
    private val keyWord: String,
    private val workspace: BlockDTO,
    private val types: Array<out BlockType>
) :
    Function<Box<BlockDTO>, List<BlockDTO>> {

    /**
     * Matches titles (the text of the block's segments) case-insensitively, keeps only
     * normal-status blocks in the given space whose type is listed, ordered by update time.
     */
    override fun apply(it: Box<BlockDTO>): List<BlockDTO> {
        // order() without flags sorts ascending, so the least recently updated match comes first.
        // The type values are turned into a LongArray because the in condition compares the
        // numeric type property.
        return it.query()
            .filter { b -> b.data?.segments.toTitle().contains(keyWord, ignoreCase = true) }
            .equal(
                BlockDTO_.status,
                BlockStatus.NORMAL.value
            )
            .equal(
                BlockDTO_.spaceId,
                workspace.uuid ?: "",
                QueryBuilder.StringOrder.CASE_SENSITIVE
            )
            .and()
            .`in`(
                BlockDTO_.type,
                types.map { it.value }.toLongArray()
            )
            .order(
                BlockDTO_.updatedAt
            )
            .build()
            .find()

    }
}
