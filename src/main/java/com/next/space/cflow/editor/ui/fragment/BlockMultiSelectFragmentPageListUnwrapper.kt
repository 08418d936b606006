package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.arch.http.model.PageResultDto
import com.next.space.cflow.editor.bean.SearchPageResultDto
import com.zenrorel.arch.json.datastructure.ListOrEmpty
import io.reactivex.rxjava3.functions.Function

internal object BlockMultiSelectFragmentPageListUnwrapper : Function<PageResultDto<SearchPageResultDto>, ListOrEmpty<SearchPageResultDto>> {

    /**
     * Unwraps the page so BlockMultiSelectFragmentKeywordResultBinder receives just the result list.
     */
    override fun apply(it: PageResultDto<SearchPageResultDto>): ListOrEmpty<SearchPageResultDto> = it.list
}
