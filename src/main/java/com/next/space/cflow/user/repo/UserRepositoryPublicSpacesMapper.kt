package com.next.space.cflow.user.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.space.PublicSpaceDTO
import com.next.space.block.model.space.PublicSpaceDataResDTO

import io.reactivex.rxjava3.functions.Function

internal object UserRepositoryPublicSpacesMapper :
    Function<PublicSpaceDataResDTO, @JvmSuppressWildcards Map<String, BlockDTO>> {
    override fun apply(it: PublicSpaceDataResDTO): Map<String, BlockDTO> {
        // A null spaces map yields an empty map, never null.
        return it.spaces?.mapNotNull { (id, space) ->
            space?.let { id to it.toBlockDTO() }
        }?.toMap() ?: mutableMapOf()
    }

}
