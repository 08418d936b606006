package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.OpenPageEvent

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.TransactionResult
import com.zenrorel.bus.RxBus

import io.reactivex.rxjava3.functions.Consumer

internal object DrawerSideFragmentSiblingPageOpener : Consumer<TransactionResult<BlockDTO>> {
    /**
     * Opens the created block from the transaction result as a new page with smooth scrolling.
     */
    override fun accept(it: TransactionResult<BlockDTO>) {
        RxBus.postEvent(OpenPageEvent(block = it.t))
    }
}
