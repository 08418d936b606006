package com.next.space.cflow.block

import android.project.com.editor_provider.db.WorkspaceDbMergeFunction

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.space.PublicSpaceDataResDTO

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Converts every public space in the response to a block, merges them into the database, and emits
 * the block whose uuid equals spaceId.
 */
internal class BlockRepositorySpacePublicDataSaver(private val spaceId: String) :
    Function<PublicSpaceDataResDTO, ObservableSource<out BlockDTO>> {
    override fun apply(res: PublicSpaceDataResDTO): ObservableSource<out BlockDTO> {
        return BlockRepository.getBox()
            .map { box ->
                (res.spaces?.values ?: emptyList()).mapNotNull { it?.toBlockDTO() }
                    .also { box.put(WorkspaceDbMergeFunction().invoke(it, box)) }
                    .first { it.uuid == spaceId }
            }
    }
}
