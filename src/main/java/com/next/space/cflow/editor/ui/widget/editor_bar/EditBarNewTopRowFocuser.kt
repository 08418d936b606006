/*
 * Focuses the row named by the pair's string in the table's first ordered column. If
 * tableBlockColumnOrder is missing or empty, null is passed.
 */
package com.next.space.cflow.editor.ui.widget.editor_bar

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Consumer

class EditBarNewTopRowFocuser(private val bar: EditBar) :
	Consumer<Pair<BlockDTO, String>> {
	override fun accept(it: Pair<BlockDTO, String>) {
		bar.requestCellFocus(
			it.first,
			it.second,
			it.first.data?.format?.tableBlockColumnOrder?.firstOrNull()
		)
	}
}
