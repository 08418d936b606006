package com.next.space.cflow.editor.permission

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.user.GuestsResultDTO
import com.next.space.cflow.user.provider.UserProvider

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import retrofit2.CacheType

/**
 * Loads guests of the page's space, showing cached data first; a missing spaceId becomes an empty
 * string.
 */
internal object AddMembersFragmentSpaceGuestsLoader : Function<BlockDTO, ObservableSource<out GuestsResultDTO>> {
    override fun apply(it: BlockDTO): ObservableSource<out GuestsResultDTO> {
        return UserProvider.getInstance()
            .getSpaceGuests(it.spaceId ?: "", CacheType.firstCache)
    }
}
