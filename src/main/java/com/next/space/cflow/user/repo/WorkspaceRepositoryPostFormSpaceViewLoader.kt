package com.next.space.cflow.user.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SpaceViewDTO

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * First step of the close-post-form-notification chain: maps the space block to its space view by
 * the block's uuid.
 */
internal object WorkspaceRepositoryPostFormSpaceViewLoader :
    Function<BlockDTO, ObservableSource<out SpaceViewDTO>> {
    override fun apply(it: BlockDTO): ObservableSource<out SpaceViewDTO> {
        return WorkspaceRepository.getSpaceViewBySpaceId(it.uuid)
    }
}
