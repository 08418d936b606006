package com.next.space.cflow.editor.ui.dialog

import com.next.space.cflow.arch.http.model.PageResultDto
import com.next.space.cflow.editor.bean.SearchPageResultDto
import com.zenrorel.arch.json.datastructure.ListOrEmpty
import io.reactivex.rxjava3.functions.Function

/**
 * Unwraps the paged search response to its item list.
 */
internal object BlockMoveDialogSearchResultUnwrapper :
    Function<PageResultDto<SearchPageResultDto>, ListOrEmpty<SearchPageResultDto>> {
    override fun apply(it: PageResultDto<SearchPageResultDto>): ListOrEmpty<SearchPageResultDto> {
        return it.list
    }
}
