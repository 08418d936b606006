/*
 * Receives a block and posts an OpenPageEvent for it on RxBus, carrying the anchor id given at
 * construction so the page opens at that anchor.
 */
package com.next.space.cflow.message.ui.fragment

import android.project.com.editor_provider.model.OpenPageEvent

import com.next.space.block.model.BlockDTO
import com.zenrorel.bus.RxBus

import io.reactivex.rxjava3.functions.Consumer

internal class MessageListFragmentAnchoredPageOpener(private val anchorId: String) : Consumer<BlockDTO> {
    override fun accept(subBlock: BlockDTO) {
        RxBus.postEvent(OpenPageEvent(block = subBlock, anchorId = anchorId))
    }
}
