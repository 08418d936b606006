package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.user.GuestsResultDTO
import com.next.space.cflow.editor.bean.SearchPageResultDto
import io.reactivex.rxjava3.functions.Function

/**
 * Lists the guest pages of one user, with each page's ancestor path.
 */
internal class EditorRepositoryGuestPageListMapper(private val user: String) :
    Function<GuestsResultDTO, List<SearchPageResultDto>> {
    override fun apply(guestsResult: GuestsResultDTO): List<SearchPageResultDto> {
        // A missing blocks map becomes empty, so every id is skipped and the list is empty.
        val recordMap = guestsResult.recordMap?.blocks ?: linkedMapOf<String, BlockDTO>()
        val result = mutableListOf<SearchPageResultDto>()
        // Only the first entry for this user is used; ids with no block are dropped.
        guestsResult.results?.firstOrNull { it.userId == user }?.guestPageIds?.forEach { id ->
            recordMap[id]?.let {
                val searchPath = mutableListOf<BlockDTO>()
                EditorRepository.searchPath(it, recordMap, searchPath)
                result.add(SearchPageResultDto(it, searchPath))
            }
        }
        return result
    }
}
