/*
 * Focuses the cell at the row named by the pair's string and the table's first entry in
 * tableBlockColumnOrder, or null if there is no order.
 */
package com.next.space.cflow.editor.ui.widget.editor_bar

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Consumer

class EditBarNewBottomRowFocuser(private val bar: EditBar) :
	Consumer<Pair<BlockDTO, String>> {

	override fun accept(it: Pair<BlockDTO, String>){
		bar.requestCellFocus(
			it.first,
			it.second,
			it.first.data?.format?.tableBlockColumnOrder?.firstOrNull()
		)
	}

}
