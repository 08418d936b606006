package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.Backlinks
import com.next.space.cflow.editor.bean.SearchPageResultDto
import io.reactivex.rxjava3.functions.Function

internal object BlockRepositoryBacklinkPagesCollector : Function<Backlinks, Pair<Long, List<SearchPageResultDto>>> {
    override fun apply(backlinks: Backlinks): Pair<Long, List<SearchPageResultDto>> {
        val pageSearchList: MutableList<SearchPageResultDto> = mutableListOf()
        val pageIdSet = mutableSetOf<String>()

        backlinks.results?.forEach { searchBlock ->
            val searchPage = backlinks.recordMap?.blocks?.get(searchBlock.pageId) ?: return@forEach
            // Each page is listed once even when several results point into it.
            if (pageIdSet.add(searchPage.uuid!!)) {
                val searchPageResult = SearchPageResultDto(searchPage, mutableListOf())
                pageSearchList.add(searchPageResult)
                var page: BlockDTO = searchPage
                // Walks up parents to the space root, prepending so navs run from top ancestor
                // down; stops early if a parent is absent from the record map.
                while (page.parentId != page.spaceId) {
                    page = backlinks.recordMap?.blocks?.get(page.parentId) ?: break
                    (searchPageResult.navs as MutableList<BlockDTO>).add(0, page)
                }
            }
        }

        // The count comes from the server field, not from the size of the list.
        return (backlinks.backlinkPageCount ?: 0L) to pageSearchList
    }

}
