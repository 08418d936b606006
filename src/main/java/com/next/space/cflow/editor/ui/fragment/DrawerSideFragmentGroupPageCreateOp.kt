package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.checkData

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.enums.RootSubNodeGroup
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.OpListResult

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class DrawerSideFragmentGroupPageCreateOp(private val itemViewType: Int) :
    Function<BlockDTO, ObservableSource<OpListResult<BlockDTO>>> {
    /**
     * Marks the block closed locally and checks it, then creates it in the group matching the
     * tapped section.
     */
    override fun apply(it: BlockDTO): ObservableSource<OpListResult<BlockDTO>> {
        it._localOpen = false
        it.checkData()

        // -103 is the item type of the private section
        val group = if (itemViewType == -103) {
            RootSubNodeGroup.PRIVATE
        } else {
            RootSubNodeGroup.SPACE
        }
        return BlockSubmit.createBlockOp(
            blockDTO = it,
            group = group
        )
    }
}
