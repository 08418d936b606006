/*
 * Puts focus in the column given by the pair's string, in the row from the table's first sub-node.
 * An empty string is used when no sub-nodes exist.
 */
package com.next.space.cflow.editor.ui.widget.editor_bar

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Consumer

class EditBarNewRightColumnFocuser(private val bar: EditBar) :
    Consumer<Pair<BlockDTO, String>> {

    override fun accept(it: Pair<BlockDTO, String>) {
        bar.requestCellFocus(it.first, it.first.subNodes?.firstOrNull() ?: "", it.second)
    }
}
