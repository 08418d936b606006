package com.next.space.cflow.editor.ui.gesture

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SpaceViewDTO
import com.next.space.block.model.SpaceViewDTO_
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.functions.Function

internal class PageItemDragCallbackSpaceViewIdMapper(private val workspace: BlockDTO) :
    Function<Box<BlockDTO>, String> {
    /**
     * Returns the first space view whose spaceId matches the workspace uuid, or an empty string
     * when none exists.
     */
    override fun apply(it: Box<BlockDTO>): String =
        it.store.boxFor(SpaceViewDTO::class.java)
            .query().equal(SpaceViewDTO_.spaceId, workspace.uuid ?: "", QueryBuilder.StringOrder.CASE_SENSITIVE).build().find()
            .firstOrNull()?.uuid ?: ""
}
