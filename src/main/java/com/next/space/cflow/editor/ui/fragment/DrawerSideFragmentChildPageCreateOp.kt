package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.checkData

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.OpListResult

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object DrawerSideFragmentChildPageCreateOp : Function<BlockDTO, ObservableSource<OpListResult<BlockDTO>>> {
    /**
     * Marks the new block closed locally and runs the data check before the create operation, so
     * the block is submitted in that state.
     */
    override fun apply(it: BlockDTO): ObservableSource<OpListResult<BlockDTO>> {
        it._localOpen = false
        it.checkData()
        return BlockSubmit.createBlockOp(it)
    }
}
