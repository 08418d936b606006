package com.next.space.cflow.editor.ui.dialog

import com.next.space.block.model.other.search.SearchHistoryVO
import com.next.space.cflow.editor.bean.SearchPageResultDto
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Joins the two sources into one pair so that a single subscriber gets both lists together.
 */
object BlockSearchDialogPagesHistoryPairer : BiFunction<MutableList<SearchPageResultDto>, MutableList<SearchHistoryVO>, Pair<List<SearchPageResultDto>, MutableList<SearchHistoryVO>>> {
    override fun apply(t1: MutableList<SearchPageResultDto>, t2: MutableList<SearchHistoryVO>): Pair<List<SearchPageResultDto>, MutableList<SearchHistoryVO>> {
        return t1 to t2
    }
}
