/*
 * Takes a list of blocks forming a path and opens the last page-type block in it by posting an
 * OpenPageEvent on RxBus, anchored at the stored block id.
 */
package com.next.space.cflow.editor.ui.widget

import android.project.com.editor_provider.model.OpenPageEvent

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.isPageType
import com.zenrorel.bus.RxBus

import io.reactivex.rxjava3.functions.Consumer

internal class PageRefFootViewGotoBlockPageOpener(private val blockId: String) : Consumer<List<BlockDTO>> {

    override fun accept(path: List<BlockDTO>) {
        // If no block in the path is a page type, nothing is posted.
        path.lastOrNull { it.type.isPageType() }?.also {
            RxBus.postEvent(
                OpenPageEvent(
                    it,
                    anchorId = blockId
                )
            )
        }
    }
}
