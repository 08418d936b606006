package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.bean.SearchPageResultDto
import io.reactivex.rxjava3.functions.Function
import kotlin.math.max

// Total count, minus one when the source page itself is in the result list
internal class TreeViewFragmentBacklinkCountMapper(
    private val sourcePage: BlockDTO
) : Function<Pair<Long?, List<SearchPageResultDto>>, Long> {
    /**
     * Returns the larger of the reported total and the list size, minus one when the source page
     * is in the list.
     */
    override fun apply(it: Pair<Long?, List<SearchPageResultDto>>): Long {
        val count =
            if (it.second.indexOfFirst { result -> result.block.uuid == sourcePage.uuid } >= 0) 1L else 0L
        val first = it.first ?: 0L
        // Example: total 10, list of 12 that includes the source page gives 12 - 1 = 11; a null
        // total counts as 0.
        return max(first, it.second.size.toLong()) - count
    }
}
