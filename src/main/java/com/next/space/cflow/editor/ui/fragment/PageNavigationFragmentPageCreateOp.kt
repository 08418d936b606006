package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.OpListResult
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Turns a new page block into its create operation for the next step of the page-creation chain.
 */
internal object PageNavigationFragmentPageCreateOp : Function<BlockDTO, ObservableSource<out OpListResult<BlockDTO>>> {
    override fun apply(it: BlockDTO): ObservableSource<out OpListResult<BlockDTO>> {
        return BlockSubmit.createBlockOp(it)
    }
}
