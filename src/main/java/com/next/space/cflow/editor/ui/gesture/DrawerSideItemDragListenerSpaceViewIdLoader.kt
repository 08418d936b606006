package com.next.space.cflow.editor.ui.gesture

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SpaceViewDTO
import com.next.space.block.model.SpaceViewDTO_
import com.next.space.cflow.block.BlockRepository

import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Maps a workspace to its space view id.
 */
internal object DrawerSideItemDragListenerSpaceViewIdLoader : Function<BlockDTO, ObservableSource<out String>> {
    override fun apply(workspace: BlockDTO): ObservableSource<out String> {
        val box = BlockRepository.getBox()
        // Emits an empty string when the workspace has no space view.
        return box.map {
            it.store.boxFor(SpaceViewDTO::class.java).query().equal(
                SpaceViewDTO_.spaceId,
                workspace.uuid ?: "",
                QueryBuilder.StringOrder.CASE_SENSITIVE
            ).build()
                .find().firstOrNull()?.uuid ?: ""
        }
    }

}
