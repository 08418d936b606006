/*
 * Pairs a block with an index and a span count.
 */
package com.next.space.cflow.table.ui.calendar

import com.next.space.block.model.BlockDTO

data class MonthDayOverviewBlock(
    val index : Int,
    // 持有该 overview block 的开始和结束间隔数
    val span : Int,
    val block: BlockDTO,
)
