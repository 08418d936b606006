/*
 * Wraps each block in a SearchPageResultDto with an empty list, keeping input order and size, as
 * an RxJava mapping function.
 */
package com.next.space.cflow.editor.common

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.bean.SearchPageResultDto

import io.reactivex.rxjava3.functions.Function

class BlockToSearchResultMapFunction : Function<List<BlockDTO>, List<SearchPageResultDto>> {
    override fun apply(t: List<BlockDTO>): List<SearchPageResultDto> {
        return t.map {
            SearchPageResultDto(it, emptyList())
        }
    }

}
