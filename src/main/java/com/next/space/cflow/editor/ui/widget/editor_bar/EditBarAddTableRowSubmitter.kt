/*
 * Inserts a row above or below focusId in the block's parent simple table, then emits that table
 * paired with the result's uuid. A block with no parent table completes empty.
 */
package com.next.space.cflow.editor.ui.widget.editor_bar

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.block.parentSimpleTableBlock
import com.next.space.cflow.editor.ui.repo.SimpleTableRepository
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class EditBarAddTableRowSubmitter(private val focusId: String, private val isAddBottom: Boolean) :
	Function<BlockDTO, ObservableSource<out Pair<BlockDTO, String>>> {

		override fun apply(
				block: BlockDTO,
		): ObservableSource<out Pair<BlockDTO, String>> {
				return block.parentSimpleTableBlock?.let { parentSimpleTableBlock ->
						with(BlockRepository) {
								SimpleTableRepository.addRow(
										parentSimpleTableBlock,
										focusId,
										isAddBottom
								)
										.submitAsTrans(parentSimpleTableBlock.spaceId!!)
										.map { Pair(parentSimpleTableBlock, it.t.uuid ?: "") }
						}
				} ?: return Observable.empty()
		}
}
