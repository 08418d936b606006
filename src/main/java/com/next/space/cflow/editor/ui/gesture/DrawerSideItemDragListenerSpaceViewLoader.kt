package com.next.space.cflow.editor.ui.gesture

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SpaceViewDTO
import com.next.space.block.model.SpaceViewDTO_
import com.next.space.cflow.block.BlockRepository

import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Maps a workspace to its space view.
 */
internal object DrawerSideItemDragListenerSpaceViewLoader : Function<BlockDTO, ObservableSource<out SpaceViewDTO>> {
    override fun apply(workspace: BlockDTO): ObservableSource<out SpaceViewDTO> {
        val box = BlockRepository.getBox()
        // Unlike the id lookup, the !! here throws when no space view matches the workspace.
        return box.map {
            it.store.boxFor(SpaceViewDTO::class.java).query().equal(
                SpaceViewDTO_.spaceId,
                workspace.uuid ?: "",
                QueryBuilder.StringOrder.CASE_SENSITIVE
            ).build()
                .find().firstOrNull()!!
        }
    }

}
