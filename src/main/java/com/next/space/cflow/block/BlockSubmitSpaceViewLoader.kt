package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SpaceViewDTO
import com.next.space.cflow.user.provider.UserProvider
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Looks up the space view using the block's own uuid as the space id, so the block here must be a
 * space.
 */
object BlockSubmitSpaceViewLoader : Function<BlockDTO, ObservableSource<out SpaceViewDTO>> {
    override fun apply(it: BlockDTO): ObservableSource<out SpaceViewDTO> {
        return UserProvider.getInstance().getSpaceViewBySpaceId(it.uuid.orEmpty()).map { view -> view!! }

    }
}
