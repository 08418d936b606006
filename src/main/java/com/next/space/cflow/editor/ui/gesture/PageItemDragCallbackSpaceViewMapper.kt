package com.next.space.cflow.editor.ui.gesture

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SpaceViewDTO
import com.next.space.block.model.SpaceViewDTO_
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.functions.Function

internal class PageItemDragCallbackSpaceViewMapper(private val workspace: BlockDTO) :
    Function<Box<BlockDTO>, SpaceViewDTO> {
    override fun apply(it: Box<BlockDTO>): SpaceViewDTO {
        val find = it.store.boxFor(SpaceViewDTO::class.java)
            .query().equal(SpaceViewDTO_.spaceId, workspace.uuid ?: "", QueryBuilder.StringOrder.CASE_SENSITIVE).build()
            .find()
            .firstOrNull()
        // Throws when the workspace has no space view, failing the stream instead of emitting
        // null.
        return find!!
    }

}
