package com.next.space.cflow.editor.bean

import com.next.space.block.model.DiscussionDTO
import com.next.space.block.model.SegmentDTO

/**
 * A cell with spanRow or spanColumn below 1 counts as merged away, so isMergedCell is false for it
 * even when the other span exceeds 1. isSingleCell uses "or", so a 1 by 3 cell is single. For
 * example, spanRow 1 with spanColumn 3 is single and merged.
 */
data class SimpleTableCell(
    val isHeader: Boolean,
    val rowId: String,
    val columnId: String,

    val content: List<SegmentDTO>?,
    val width: Int,
    val textColor: Int?,
    val backgroundColor: Int? = null,
    // 是否可以编辑
    var editable: Boolean = true,
    // 当前表格中未解决的讨论
    var notResolvedDiscussionsBlock: List<DiscussionDTO>? = null,

    /*
span_row 表示占用的行数
span_column 表示占用的列数
span_row = 1 和 span_column = 1：表示当前单元格是普通的单元格，只占用一个行和一个列的空间。
span_row > 1 或 span_column > 1：表示当前单元格是合并后的单元格，至少占用了多个行或列。
span_row = 0 和 span_column = 0：表示当前单元格是一个空单元格（被合并的单元格），不占用实际的行或列空间。
      */

    val spanRow: Int = 1, // 占据的行数
    val spanColumn: Int = 1, //占据的列数
    // 合并当前某个单元格，mergeRowIndex mergeColumnIndex 记录被合并的单元格 Cell坐标
    val mergeRowIndex: Int? = null, // 当前单元格合并的是第几行的单元格
    val mergeColumnIndex: Int? = null, // 当前单元格合并的是第几列的单元格

    ) {
    /*是否是被合并掉的单元格*/
    fun isEmptyCell() = spanRow < 1 || spanColumn < 1

    /*是否只占用单行或单列*/
    fun isSingleCell() = spanRow == 1 || spanColumn == 1

    /*是否是一个有效的 merge 单元格*/
    fun isMergedCell() = !isEmptyCell() && (spanRow > 1 || spanColumn > 1)
}
