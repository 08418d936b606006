package com.next.space.cflow.cloud.ui.fragment

import android.project.com.editor_provider.model.OpenPageEvent

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.TransactionResult
import com.zenrorel.bus.RxBus

import io.reactivex.rxjava3.functions.Consumer

/**
 * Opens the uploaded block's page, the same as the other upload-result consumer.
 */
internal object BaseCloudFragmentTablePageOpener : Consumer<TransactionResult<BlockDTO>> {
    override fun accept(it: TransactionResult<BlockDTO>) {
        val event = OpenPageEvent(it.t, false, true)
        RxBus.postEvent(event)
    }
}
