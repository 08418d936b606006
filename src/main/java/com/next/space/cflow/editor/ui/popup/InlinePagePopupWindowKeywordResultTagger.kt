/*
 * Pairs each search result list with the keyword given at construction, so code further down the
 * stream can tell which query produced it.
 */
package com.next.space.cflow.editor.ui.popup

import com.next.space.cflow.editor.bean.SearchPageResultDto
import io.reactivex.rxjava3.functions.Function

internal class InlinePagePopupWindowKeywordResultTagger(private val keyword:String) : Function<List<SearchPageResultDto>, Pair<String, List<SearchPageResultDto>>> {
    override fun apply(it: List<SearchPageResultDto>) =
        keyword to it

}
