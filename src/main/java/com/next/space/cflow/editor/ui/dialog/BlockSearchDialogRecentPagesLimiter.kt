package com.next.space.cflow.editor.ui.dialog

import com.next.space.cflow.editor.bean.SearchPageResultDto
import io.reactivex.rxjava3.functions.Function

/**
 * At most five entries are kept. For example, eight results become the first five, and a shorter
 * list passes through whole.
 */
object BlockSearchDialogRecentPagesLimiter : Function<MutableList<SearchPageResultDto>, List<SearchPageResultDto>> {
    override fun apply(it: MutableList<SearchPageResultDto>): List<SearchPageResultDto> {
        return it.take(5)
    }
}
