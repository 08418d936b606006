/*
 * When the card is clicked, posts an OpenPageEvent on RxBus for the card's block, casting the item
 * to BoardColumnItem.Record to get that block.
 */
package com.next.space.cflow.table.ui.boardlayout.holder

import android.project.com.editor_provider.model.OpenPageEvent
import android.view.View
import com.next.space.cflow.table.bean.BoardColumnItem
import com.zenrorel.bus.RxBus

import io.reactivex.rxjava3.functions.Consumer

internal class CardClickConsumer(private val itemRow: BoardColumnItem) : Consumer<View> {
    override fun accept(it: View) {
        RxBus.postEvent(OpenPageEvent((itemRow as BoardColumnItem.Record).block))
    }
}
