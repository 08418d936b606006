/*
 * Keys a workspace block by its uuid, and a null uuid becomes an empty string.
 */
package com.next.space.cflow.editor.appwidgets

import com.next.space.block.model.BlockDTO

import io.reactivex.rxjava3.functions.Function

internal object AppWidgetNotifierWorkspaceUuidKey : Function<BlockDTO, String> {

    override fun apply(t: BlockDTO): String {
        return t.uuid ?: ""
    }
}
