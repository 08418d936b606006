/*
 * RxJava predicate that lets a page search result list through only when it is large enough.
 */
package com.next.space.cflow.editor.ui.popup

import com.next.space.cflow.editor.bean.SearchPageResultDto
import io.reactivex.rxjava3.functions.Predicate

internal object InlinePagePopupWindowEnoughResultsCheck : Predicate<List<SearchPageResultDto>> {
    override fun test(it: List<SearchPageResultDto>): Boolean {
        // Three or more results pass; an empty list fails.
        return it.size >= 3
    }
}
