package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.http.model.PageResultDto
import com.next.space.cflow.arch.utils.setRefBlock
import com.next.space.cflow.editor.bean.SearchPageResultDto
import com.next.space.cflow.editor.bean.SearchRecordResultDTO
import com.zenrorel.arch.json.datastructure.ListOrEmpty
import io.reactivex.rxjava3.functions.Function

internal object BlockRepositorySearchResultPageMapper : Function<SearchRecordResultDTO, PageResultDto<SearchPageResultDto>> {
    override fun apply(result: SearchRecordResultDTO): PageResultDto<SearchPageResultDto> {
        return if (result.recordMap == null) {
            //没有 recordMap 时直接返回空列表
            PageResultDto(
                result.page, result.total, ListOrEmpty(), result.more
            )
        } else {
                // Each hit is grouped under its page (pageId), not the block that was hit; hits
                // whose page is missing from recordMap are dropped.
                val pageData = result.list.map { res ->
                    //命中的是页面本身时，不记录命中文本
                    val globalPage = (res.pageId == res.uuid)
                    val localpage = result.recordMap?.blocks!![res.pageId]
                    if (localpage != null) {
                        // The path is built from the page's ancestors found in recordMap.
                        val path = ArrayList<BlockDTO>()
                        BlockRepository.searchPath(localpage, result.recordMap?.blocks!!, path)
                        when (localpage.type) {
                            BlockType.Ref, BlockType.REFERENCE_COLLECTION, BlockType.REFERENCE_COLLECTION_PAGE -> {
                                // For reference-type pages, the referenced block is attached when
                                // the response includes it.
                                val b = result.recordMap?.blocks!![localpage.data?.ref?.uuid.orEmpty()]
                                if (b != null) {
                                    localpage.setRefBlock(b)
                                }
                            }
                            else -> {}
                        }
                        // Hits inside a page keep the matched text and the id of the hit block, so
                        // the caller can jump to them; hits on the page itself leave both unset.
                        SearchPageResultDto(localpage, path).also { resultdto ->
                            if (!globalPage) {
                                resultdto.hitText = res.hitText
                                resultdto.hitBlockId = res.uuid
                            }
                        }
                    } else {
                        null
                    }
                }.filterNotNull()
                // The server's paging fields are passed through unchanged, even when the list has
                // fewer entries than the server returned.
                PageResultDto(result.page, result.total, ListOrEmpty(pageData), result.more)
        }
    }

}
