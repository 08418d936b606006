/*
 * Focuses the cell at the table's first sub-node and the column named by the pair's string. A
 * table without sub-nodes passes an empty string.
 */
package com.next.space.cflow.editor.ui.widget.editor_bar

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Consumer

class EditBarNewLeftColumnFocuser(private val bar: EditBar) :
    Consumer<Pair<BlockDTO, String>> {

    override fun accept(it: Pair<BlockDTO, String>) {
        bar.requestCellFocus(it.first, it.first.subNodes?.firstOrNull() ?: "", it.second)
    }

}
