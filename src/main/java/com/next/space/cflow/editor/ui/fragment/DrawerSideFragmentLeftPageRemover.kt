package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.ui.operation.ShowTitleDeleteBlockFunction
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Once the user has left the page, removes it from the local store (as the page menu does), so it
 * leaves the tree.
 */
internal class DrawerSideFragmentLeftPageRemover(private val item: BlockDTO) :
    Function<Boolean, ObservableSource<out Boolean>> {
    override fun apply(it: Boolean): ObservableSource<out Boolean> {
        return BlockRepository.getBox().map(ShowTitleDeleteBlockFunction(item))
    }
}
