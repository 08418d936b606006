package com.next.space.cflow.editor.ui.operation

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Ignores the incoming flag and removes the page from the local box instead.
 */
class MenuMoreDialogQuitPageLocalDeleter(private val pageInfo: BlockDTO) : Function<Boolean, ObservableSource<out Boolean>> {
    @Throws(Throwable::class)
    override fun apply(it: Boolean) = BlockRepository.getBox()
        .map(ShowTitleDeleteBlockFunction(pageInfo))
}
