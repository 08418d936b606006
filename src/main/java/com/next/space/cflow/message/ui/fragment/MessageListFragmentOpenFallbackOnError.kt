/*
 * Handles an error by opening the page anyway: it ignores the throwable and posts an OpenPageEvent
 * for the block and anchor id given at construction.
 */
package com.next.space.cflow.message.ui.fragment

import android.project.com.editor_provider.model.OpenPageEvent

import com.next.space.block.model.BlockDTO
import com.zenrorel.bus.RxBus

import io.reactivex.rxjava3.functions.Consumer

internal class MessageListFragmentOpenFallbackOnError(private val block: BlockDTO, private val anchorId: String) :
    Consumer<Throwable> {
    override fun accept(it: Throwable) {
        RxBus.postEvent(OpenPageEvent(block = block, anchorId = anchorId))
    }
}
