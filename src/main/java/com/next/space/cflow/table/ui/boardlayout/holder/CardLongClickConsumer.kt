/*
 * On a long press, starts a block drag for the card's record block, passing the holder's root view
 * along with it.
 */
package com.next.space.cflow.table.ui.boardlayout.holder

import com.next.space.cflow.editor.ui.gesture.blockViewStartDrag
import com.next.space.cflow.table.bean.BoardColumnItem

import io.reactivex.rxjava3.functions.Consumer

internal class CardLongClickConsumer(
    private val itemRow: BoardColumnItem,
    private val holder: BoardCellHolder
) : Consumer<Unit> {
    override fun accept(it: Unit) {
        val block = (itemRow as BoardColumnItem.Record).block
        blockViewStartDrag(block, holder.binding.root)
    }
}
