/*
 * Orders cloud blocks by time, display title or size, each ascending or reversed, with a null
 * order type meaning reversed time. Each comparison computes an ascending result and passes it
 * through reversedCompare, which negates it for the reversed variants.
 */
package com.next.space.cflow.cloud.db

import android.project.com.editor_provider.model.getDisplayTitle
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.OrderFolderType

/**
 * Sorts blocks by the given order type and returns them as a mutable list.
 */
fun sortCloudBlock(
    orderTypeNull: OrderFolderType?,
    source: List<BlockDTO>
): MutableList<BlockDTO> {

    // An empty mutable input is returned as the same instance, so changes to the result also
    // change the input; a non-empty input always yields a new list.
    return if (source.isEmpty()) {
        // 空列表若本身可变则直接返回
        if (source is MutableList<BlockDTO>) source else source.toMutableList()
    } else {
        source.sortedWith { dto1, dto2 ->
            // 默认使用倒序（REVERSED），如果为 null
            val orderType = orderTypeNull ?: OrderFolderType.TIME_REVERSED
            when (orderType) {
                OrderFolderType.TIME, OrderFolderType.TIME_REVERSED -> {
                    // 比较时间，优先使用 updatedAt，没有则使用 createdAt
                    val time1 = dto1.updatedAt ?: dto1.createdAt ?: 0L
                    val time2 = dto2.updatedAt ?: dto2.createdAt ?: 0L
                    var comparison = time1.compareTo(time2)
                    // Ties break on uuid, and the reversal below applies to this too: with equal
                    // times and uuids "a" and "b" under TIME_REVERSED, -1 is negated to 1, so "b"
                    // comes first.
                    if (comparison == 0) {
                        // 如果时间相同，按 ID 比较
                        val id1 = dto1.uuid ?: ""
                        val id2 = dto2.uuid ?: ""
                        comparison = id1.compareTo(id2)
                    }
                    reversedCompare(comparison, orderType == OrderFolderType.TIME_REVERSED)
                }

                OrderFolderType.NAME, OrderFolderType.NAME_REVERSED -> {
                    // 比较名称
                    val name1 = dto1.getDisplayTitle()
                    val name2 = dto2.getDisplayTitle()
                    // There is no tie-breaker here; sortedWith is stable, so blocks with equal
                    // titles keep their input order.
                    val comparison = name1.compareTo(name2)
                    reversedCompare(comparison, orderType == OrderFolderType.NAME_REVERSED)
                }

                OrderFolderType.SIZE, OrderFolderType.SIZE_REVERSED -> {
                    // 比较大小：文件夹按子节点数量，其他按数据大小
                    val size1 = if (dto1.type == BlockType.Folder) (dto1.subNodes?.size ?: 0).toLong() else dto1.data?.size ?: 0L
                    val size2 = if (dto2.type == BlockType.Folder) (dto2.subNodes?.size ?: 0).toLong() else dto2.data?.size ?: 0L
                    val comparison = size1.compareTo(size2)
                    reversedCompare(comparison, orderType == OrderFolderType.SIZE_REVERSED)
                }
            }
        }.toMutableList()
    }


}

fun reversedCompare(compareValue: Int, isReversed: Boolean): Int {
    return if (isReversed) -compareValue else compareValue
}
