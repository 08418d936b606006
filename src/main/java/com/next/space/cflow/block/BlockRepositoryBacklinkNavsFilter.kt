package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.editor.bean.SearchPageResultDto
import io.reactivex.rxjava3.functions.Function
import kotlin.Pair

/** Keeps only workspace, page, collection, folder and file nodes in each result's navs. */
internal object BlockRepositoryBacklinkNavsFilter :
    Function<Pair<Long, List<SearchPageResultDto>>, Pair<Long, List<SearchPageResultDto>>> {
    override fun apply(it: Pair<Long, List<SearchPageResultDto>>): Pair<Long, List<SearchPageResultDto>> {
        for (searchPageResultDto in it.second) {
            // The cast assumes navs is mutable; removal happens in place, so the same list objects
            // are handed downstream and any other holder of them sees the filtered navs.
            val iterator = (searchPageResultDto.navs as MutableList<BlockDTO>).iterator()
            while (iterator.hasNext()) {
                val dto = iterator.next()
                // Uses identity comparison, which is sound for enum constants.
                if (dto.type !== BlockType.WorkSpace
                    && dto.type !== BlockType.Page
                    && dto.type !== BlockType.COLLECTION_VIEW
                    && dto.type !== BlockType.COLLECTION_VIEW_PAGE
                    && dto.type !== BlockType.Folder
                    && dto.type !== BlockType.FILE
                ) {
                    iterator.remove()
                }
            }
        }
        // Returns the input pair itself, not a copy.
        return it
    }
}
