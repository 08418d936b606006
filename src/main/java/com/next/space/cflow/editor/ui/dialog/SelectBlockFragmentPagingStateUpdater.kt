package com.next.space.cflow.editor.ui.dialog

import com.next.space.cflow.arch.http.model.PageResultDto
import com.next.space.cflow.editor.bean.SearchPageResultDto
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.atomic.AtomicReference

class SelectBlockFragmentPagingStateUpdater(
    private val currentIndex: AtomicReference<Int?>,
    private val isNext: AtomicReference<Boolean?>,
) : Function<PageResultDto<SearchPageResultDto>, PageResultDto<SearchPageResultDto>> {
    /**
     * Passes the page through unchanged; only the shared paging state is updated. A null index is
     * treated as the first page, 0.
     */
    override fun apply(it: PageResultDto<SearchPageResultDto>): PageResultDto<SearchPageResultDto> = it.apply {
        val index = currentIndex.get() ?: 0
        // pages hold 20 items each
        if (it.total > (index * 20)) {
            // While total exceeds index * 20 (e.g. total 45, index 2 gives 40), the next page
            // number is recorded; otherwise paging stops.
            currentIndex.set(index + 1)
        } else {
            isNext.set(false)
        }
    }
}
