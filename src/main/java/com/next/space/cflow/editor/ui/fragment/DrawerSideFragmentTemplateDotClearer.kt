package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.isShowTemplateDot
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object DrawerSideFragmentTemplateDotClearer :
    Function<BlockDTO, ObservableSource<out TransactionResult<Unit>>> {

    override fun apply(it: BlockDTO): ObservableSource<out TransactionResult<Unit>> {
        // apply mutates and returns the same block, so the caller's instance also loses the
        // template dot.
        val clearTemplateDot = it.apply { isShowTemplateDot = false }
        // Submitted as a local update through the current space's transaction path.
        return BlockRepository.submitAsCurrentSpaceTransArgs(
            BlockSubmit.updateBlockLocal(clearTemplateDot).toOpListResult(),
        )
    }
}
