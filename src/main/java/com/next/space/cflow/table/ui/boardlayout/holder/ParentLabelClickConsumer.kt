/*
 * When the parent label is clicked, opens the parent page by posting an OpenPageEvent on RxBus; a
 * null parent makes the click do nothing.
 */
package com.next.space.cflow.table.ui.boardlayout.holder

import android.project.com.editor_provider.model.OpenPageEvent
import com.next.space.block.model.BlockDTO
import com.zenrorel.bus.RxBus

import io.reactivex.rxjava3.functions.Consumer

internal class ParentLabelClickConsumer(private val parent: BlockDTO?) : Consumer<Unit> {
    override fun accept(it: Unit) {
        parent?.let {
            RxBus.postEvent(OpenPageEvent(it))
        }
    }
}
