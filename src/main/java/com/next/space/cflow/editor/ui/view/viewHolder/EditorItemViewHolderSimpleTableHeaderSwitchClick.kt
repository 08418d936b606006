package com.next.space.cflow.editor.ui.view.viewHolder

import android.view.View

import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.ui.repo.SimpleTableRepository

import io.reactivex.rxjava3.functions.Consumer

internal class EditorItemViewHolderSimpleTableHeaderSwitchClick(
    private val table: EditorItemViewHolderSimpleTable,
    private val switchOn: Boolean,
    private val isRow: Boolean
) : Consumer<View> {
    /**
     * Submits the opposite of the current switch state, so each tap toggles the row or column
     * header.
     */
    override fun accept(it: View) {
        table.data?.block?.let { block ->
            with(BlockRepository) {
                SimpleTableRepository.switchTableHeader(block, !switchOn, isRow)
                    .submitAsTrans(block.spaceId ?: "")
            }.subscribe()
        }
    }
}
