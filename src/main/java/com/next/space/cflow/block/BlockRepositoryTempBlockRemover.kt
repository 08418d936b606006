package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.functions.Function

/**
 * 删除ID为00000000-0000-0000-0000-000000开头的垃圾笔记
 */
object BlockRepositoryTempBlockRemover : Function<Box<BlockDTO>, Unit> {

    override fun apply(it: Box<BlockDTO>) {
        // The prefix match is case-sensitive. removeByIds is skipped when nothing matches.
        it.query()
            .startsWith(
                BlockDTO_.uuid,
                "00000000-0000-0000-0000-000000",
                QueryBuilder.StringOrder.CASE_SENSITIVE
            )
            .build()
            .findIds()
            .takeIf { it.isNotEmpty() }
            ?.apply {
                // Here it is the outer box, because the takeIf parameter is scoped to its own
                // lambda.
                it.removeByIds(toList())
            }
    }
}
