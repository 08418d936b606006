/*
 * Builds the result page from a search response after its records are stored. Each listed result
 * is looked up by uuid in the response's block map. A found block gets its path filled by
 * BlockRepository.searchPath, and reference types also get their referenced block attached.
 * Results with no block are dropped, while page, total and more pass through unchanged.
 */
package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.http.model.PageResultDto
import com.next.space.cflow.arch.utils.setRefBlock
import com.next.space.cflow.editor.bean.SearchPageResultDto
import com.next.space.cflow.editor.bean.SearchRecordResultDTO
import com.zenrorel.arch.json.datastructure.ListOrEmpty
import io.reactivex.rxjava3.functions.Function

internal class SearchResultPageMapper(private val result: SearchRecordResultDTO) :
    Function<Unit, PageResultDto<SearchPageResultDto>> {
    override fun apply(it: Unit): PageResultDto<SearchPageResultDto> {
        val pageData = result.list.map { res ->
            val page = result.recordMap?.blocks!![res.uuid]
            if (page != null) {
                val path = ArrayList<BlockDTO>()
                BlockRepository.searchPath(page, result.recordMap?.blocks!!, path)
                when (page.type) {
                    BlockType.Ref, BlockType.REFERENCE_COLLECTION, BlockType.REFERENCE_COLLECTION_PAGE -> {
                        // The referenced block is attached only when the response itself contains
                        // it.
                        val b = result.recordMap?.blocks!![page.data?.ref?.uuid.orEmpty()]
                        if (b != null) {
                            page.setRefBlock(b)
                        }
                    }
                    else -> {}
                }
                SearchPageResultDto(page, path)
            } else {
                null
            }
        }.filterNotNull()
        return PageResultDto(result.page, result.total, ListOrEmpty(pageData), result.more)
    }

}
