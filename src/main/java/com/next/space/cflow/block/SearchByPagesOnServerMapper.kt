/*
 * Unwraps a server page response to its list and drops the paging metadata, after
 * SearchByPagesOnServerConsumer has already read the more flag from it.
 */
package com.next.space.cflow.block

import com.next.space.cflow.arch.http.model.PageResultDto
import com.next.space.cflow.editor.bean.SearchPageResultDto

import io.reactivex.rxjava3.functions.Function

/**
 * 取出真实的查询列表数据
 */
object SearchByPagesOnServerMapper :
    Function<PageResultDto<SearchPageResultDto>, List<SearchPageResultDto>> {

    override fun apply(it: PageResultDto<SearchPageResultDto>): List<SearchPageResultDto> {
        return it.list
    }
}
