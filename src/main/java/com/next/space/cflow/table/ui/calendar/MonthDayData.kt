/*
 * One day's table, day number, overview blocks and blocks, read by the week view as a scheme
 * object.
 */
package com.next.space.cflow.table.ui.calendar

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.table.model.TableVO

data class MonthDayData(
    val tableVo : TableVO,
    val dayInt : Int,
    val overview : List<MonthDayOverviewBlock>,
    val blocks: List<BlockDTO>,
)
