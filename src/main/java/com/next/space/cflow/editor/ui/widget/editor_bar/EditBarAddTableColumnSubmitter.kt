/*
 * Turns a block into a column insert on its parent simple table and emits that table paired with
 * the string the submitted transaction returns. A block with no parent table yields an empty
 * stream.
 */
package com.next.space.cflow.editor.ui.widget.editor_bar

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.block.parentSimpleTableBlock
import com.next.space.cflow.editor.ui.repo.SimpleTableRepository
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class EditBarAddTableColumnSubmitter(private val cellId: List<String>, private val isAddRight: Boolean) :
	Function<BlockDTO, ObservableSource<out Pair<BlockDTO, String>>> {

    override fun apply(
        t: BlockDTO,
    ): ObservableSource<out Pair<BlockDTO, String>> {
        return t.parentSimpleTableBlock?.let { parentSimpleTableBlock ->
            with(BlockRepository) {
                // Takes the second entry of cellId as the anchor, so the list needs at least two
                // entries, and isAddRight picks the side. The !! throws if the table has no
                // spaceId.
                SimpleTableRepository.addColumn(parentSimpleTableBlock, cellId[1], isAddRight)
                    .submitAsTrans(parentSimpleTableBlock.spaceId!!)
                    .map { Pair(parentSimpleTableBlock, it.t) }
            }
        } ?: return Observable.empty()
    }
}
