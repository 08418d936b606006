package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.TransactionResult

import io.reactivex.rxjava3.functions.Function

internal class DrawerSideFragmentSelectedPagePassThrough(private val selectPage: BlockDTO) :
    Function<TransactionResult<Unit>, BlockDTO> {
    /**
     * Discards the transaction result and passes the selected page on, so the next step works on
     * the page rather than on the result.
     */
    override fun apply(it: TransactionResult<Unit>): BlockDTO {
        return selectPage
    }
}
