package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.functions.Function

/**
 * Returns the next free temporary-id index; with no temporary ids this is 0.
 */
internal object BlockRepositoryNextTempIdPositionFinder : Function<Box<BlockDTO>, Int> {
    override fun apply(box: Box<BlockDTO>): Int {
        // 临时 id 共用此前缀，后缀为十六进制序号；取最大序号的下一个位置
        return box.query()
            .startsWith(BlockDTO_.uuid, "00000000-0000-0000-0000-0000001", QueryBuilder.StringOrder.CASE_SENSITIVE)
            .orderDesc(BlockDTO_.uuid)
            .build().use {
                // Descending string order matches numeric order only while suffixes have equal
                // length.
                val firstOrNull = it.find().firstOrNull()
                // For example, a suffix of "0a" parses to 10 and gives 11; an unparsable suffix
                // counts as -1 and gives 0.
                val postion: Int = firstOrNull?.uuid
                    ?.substringAfter("00000000-0000-0000-0000-0000001")
                    ?.toIntOrNull(radix = 16) ?: -1
                postion + 1
            }
    }
}
