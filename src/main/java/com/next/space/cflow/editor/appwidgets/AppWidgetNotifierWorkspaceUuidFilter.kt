package com.next.space.cflow.editor.appwidgets

import com.next.space.block.model.BlockDTO

import io.reactivex.rxjava3.functions.Predicate

/**
 * Lets only blocks with a uuid through.
 */
internal object AppWidgetNotifierWorkspaceUuidFilter : Predicate<BlockDTO> {
    override fun test(it: BlockDTO): Boolean {
        // Empty uuids are dropped too, so later steps that fall back to "" never receive a blank
        // id from this filter.
        return !it.uuid.isNullOrEmpty()
    }
}
