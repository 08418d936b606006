/*
 * Keeps at most the first three search results and empties each kept item's navs; shorter lists
 * come back whole.
 */
package com.next.space.cflow.editor.ui.popup

import com.next.space.cflow.editor.bean.SearchPageResultDto
import io.reactivex.rxjava3.functions.Function

internal object InlinePagePopupWindowTopResultsTrimmer : Function<List<SearchPageResultDto>, List<SearchPageResultDto>> {
    override fun apply(it: List<SearchPageResultDto>): List<SearchPageResultDto> {
        val dto = it.take(3)
        for (item in dto) {
            // The items are changed in place, so the input list's first entries change too.
            item.navs = emptyList()
        }

        return dto
    }
}
