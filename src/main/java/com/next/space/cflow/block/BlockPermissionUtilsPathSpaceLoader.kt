package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Reads the space of the path (its first block) from the database and pairs it with the path.
 * An empty path emits nothing.
 */
internal object BlockPermissionUtilsPathSpaceLoader :
    Function<List<BlockDTO>, ObservableSource<out Pair<BlockDTO, List<BlockDTO>>>> {
    override fun apply(list: List<BlockDTO>): ObservableSource<out Pair<BlockDTO, List<BlockDTO>>> {
        val spaceId = list.firstOrNull()?.uuid ?: return Observable.empty()
        return BlockRepository.getNoteInDb(spaceId)
            .map(BlockPermissionUtilsSpacePathPairer(list))
    }
}
