/*
 * Converts a raw search-record response into the page of SearchPageResultDto rows that the adapter
 * binds, each row carrying its block and a breadcrumb path.
 */
package com.next.space.cflow.trash.fragment

import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.http.model.PageResultDto
import com.next.space.cflow.editor.bean.SearchPageResultDto
import com.next.space.cflow.editor.bean.SearchRecordResultDTO
import com.zenrorel.arch.json.datastructure.ListOrEmpty

import io.reactivex.rxjava3.functions.Function

internal object TrashPageFragmentSearchRecordsMapper :
    Function<SearchRecordResultDTO, PageResultDto<SearchPageResultDto>> {
    override fun apply(resultDTO: SearchRecordResultDTO): PageResultDto<SearchPageResultDto> {
        val blockMap = resultDTO.recordMap?.blocks ?: emptyMap()
        // Rows keep the order of resultDTO.list. An id with no block in the record map is dropped,
        // so 20 ids with 2 unknown give 18 rows.
        val pageResult = resultDTO.list.map { it.uuid }.mapNotNull { id ->

            val block = blockMap[id]
            val result = if (block != null) {
                // The path keeps only page-like container ancestors. Other ancestors are filtered
                // out afterwards and do not cut the walk short.
                val path = resultDTO.pathOfBlock(block)
                    .filter {
                        it.type == BlockType.COLLECTION_VIEW_PAGE
                                || it.type == BlockType.COLLECTION_VIEW
                                || it.type == BlockType.Page
                                || it.type == BlockType.Folder
                                || it.type == BlockType.MIND_MAP
                                || it.type == BlockType.MIND_MAP_PAGE
                    }
                SearchPageResultDto(
                    block = block,
                    path = path
                )
            } else {
                null
            }
            result

        }
        // Both total and pageSize take the response's page value, so the binder's result-count
        // text shows that number.
        return PageResultDto(
            total = resultDTO.page,
            pageSize = resultDTO.page,
            list = ListOrEmpty(pageResult),
            more = resultDTO.more,
        )
    }
}
